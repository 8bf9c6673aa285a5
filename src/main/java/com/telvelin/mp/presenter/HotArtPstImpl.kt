/*
 * Fetches hot article info: fills an empty parameter map through Tools.setParams for
 * "v1/article/man", sends it through ApiHelper inside launchRequest, and hands the reply to the
 * view. This one shows no wait dialog, and its last block is empty.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.HotArtContract

class HotArtPstImpl : HotArtContract.HotArtPresenter() {

    override fun reqHotArtInfo() {
        val params = hashMapOf<String, String>()
        Tools.setParams(params, "v1/article/man")
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqHotArtsync(params)
        }, { _, t ->
            view?.getHotArtInfo(t!!)
        }, { _, code, msg ->
            msg?.let { view?.showToast(it) }
            // On failure, the message goes to a toast and the code to view.operate, each only if
            // present.
            code?.let { view?.operate(it) }
        }, {

        })
    }
}
