/*
 * Sends two backend requests and passes their results to the view. Each method builds a string
 * parameter map, prepares it with Tools.setParams, shows a wait dialog and hands four lambdas to
 * launchRequest: the API call, a success handler, an error handler taking a code and message, and
 * a final block that hides the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.MyLogicDetailContract

class MyLogicDetailPstImpl : MyLogicDetailContract.MyLogicDetailPresenter() {
    override fun reqMyLogicDetail(transaction_id: String) {
        val map = HashMap<String, String>().apply {
            put("transaction_id", transaction_id)
        }
        Tools.setParams(map, "v1/diagram/my-detail")
        // The dialog opens before launchRequest; the fourth lambda closes it.
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.cloudservice.example/")?.reqMyLogicDetailsync(map)
        },{
            view?.getMyLogicDetail(it!!)
        },{code,msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    override fun reqYqCode() {
        // This map starts empty, so it holds only what setParams adds.
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/invite/invite")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.cloudservice.example/")?.reqYqCodesync(map)
        },{
            view?.getYqCode(it!!)
        },{code,msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }
}
