/*
 * Requests the live list with parameters built by Tools.setParams and a wait dialog around the
 * call. The view gets a new mutable list copied from the reply, and errors go to a toast and
 * view.operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.LiveContract

class LivePstImpl : LiveContract.LivePresenter() {

    override fun reqLiveList() {
        val params = hashMapOf<String, String>()
        Tools.setParams(params, "v1/study/live-list")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqLiveListsync(params)
        }, { _, t ->
            view?.getLiveList(t!!.toMutableList())
        }, { _, code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        }, {
            // Closes the dialog opened before launchRequest.
            view?.hideWaitDialog()
        })
    }
}
