/*
 * Fetches the invite download link: an empty parameter map is filled by Tools.setParams for the
 * endpoint path, then launchRequest runs the call and routes success, error and cleanup to the
 * view.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.DownLoadContract

import java.util.HashMap

class DownLoadPstImpl : DownLoadContract.DownLoadPresenter(){
    override fun reqDownCode() {
        val map = HashMap<String, String>()
        Tools.setParams(map,"v1/invite/down-link")
        // Shown before the request starts and hidden only by the last lambda passed to
        // launchRequest.
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.appservice.example/")?.reqDownCodesync(map)
        }, {
            view?.getDownCode(it!!)
        }, { code, msg ->
            // Error path: show the message, then let the view handle the code
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        }, {
            view?.hideWaitDialog()
        })
    }
}
