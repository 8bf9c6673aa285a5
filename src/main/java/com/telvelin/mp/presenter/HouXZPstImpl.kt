/*
 * Loads the video list for a caller-given type and hands the reply to the view. It opens a wait
 * dialog before launchRequest and closes it in the last block passed to it.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.HouXZContract

class HouXZPstImpl : HouXZContract.HouXZPresenter() {

    override fun reqVideoRes(type: String) {
        val params = hashMapOf<String, String>()
        // The type goes into the map before Tools.setParams is called with the video-list path.
        params["type"] = type
        Tools.setParams(params, "v1/team/video-list")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqBmVideosync(params)
        }, { _, t ->
            view?.getVideoRes(t!!)
        }, { _, code, msg ->
            msg?.let { view?.showToast(it) }
            // Error handling matches the other presenters: an optional toast, then the optional
            // code.
            code?.let { view?.operate(it) }
        }, {
            // Closes the dialog opened just before launchRequest.
            view?.hideWaitDialog()
        })
    }
}
