/*
 * Sends three requests to one API host using the same steps each time: build a string parameter
 * map, pass it with an endpoint path to Tools.setParams, show a wait dialog, then call
 * launchRequest with four blocks. These blocks run the request, hand the result to the view,
 * report an error code and message, and hide the dialog. The view is read again at each step and
 * may be null, and then that view call is skipped.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.MyLogicContract

class MyLogicPstImpl : MyLogicContract.MyLogicPresenter() {


    override fun reqMyLogicList(score: String, page: Int, count: Int, isMore: Boolean) {
        var map: MutableMap<String, String> = hashMapOf()
        map["score"] = score
        // Page and count are sent as decimal strings, so page 2 becomes "2".
        map["page"] = page.toString()
        map["count"] = count.toString()
        Tools.setParams(map, "v1/diagram/my-list")
        getView()?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqMyLogicsync(map)
        }, {
            // it!! throws if the result handed here is null; isMore goes to the view unchanged.
            getView()?.getMyLogicList(it!!, isMore)
        }, { code: Int?, msg: String? ->
            msg?.let {
                getView()?.showToast(it)
            }
            // Message and code are handled independently, and each is skipped when null.
            code?.let {
                getView()?.operate(it)
            }
        }, {
            getView()?.hideWaitDialog()
        })
    }

    override fun reqDeleLogic(transaction_id: String) {
        var map: MutableMap<String, String> = hashMapOf()
        map["transaction_id"] = transaction_id
        Tools.setParams(map, "v1/diagram/delete")
        getView()?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqDelLogicsync(map)
        }, {
            getView()?.getDeleLogicRes(it!!)
        }, { code: Int?, msg: String? ->
            msg?.let {
                getView()?.showToast(it)
            }
            code?.let {
                getView()?.operate(it)
            }
        }, {
            getView()?.hideWaitDialog()
        })
    }

    override fun reqCheck() {
        var map: MutableMap<String, String> = hashMapOf()
        // The map starts empty, so only what Tools.setParams adds is sent.
        Tools.setParams(map, "v1/diagram/check-user")
        getView()?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqChecksync(map)
        }, {
            getView()?.getCheck(it!!)
        }, { code: Int?, msg: String? ->
            msg?.let {
                getView()?.showToast(it)
            }
            code?.let {
                getView()?.operate(it)
            }
        }, {
            getView()?.hideWaitDialog()
        })
    }
}
