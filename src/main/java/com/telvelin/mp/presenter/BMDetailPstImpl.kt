/*
 * Requests the team detail and passes the entity to the view, showing a wait dialog during the
 * request and sending failures to the view as a toast and an operate call.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.BMDetailContract

class BMDetailPstImpl : BMDetailContract.BMDetailPresenter(){
    override fun reqBmDetail() {
        val params = HashMap<String, String>()
        Tools.setParams(params, "v1/team/detail")
        // Of the lambdas given to launchRequest, only the last one hides this dialog again.
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqBmDetailsync(params)
        }, { _, entity ->
            view?.getBmDetail(entity!!)
        }, { _, code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

}
