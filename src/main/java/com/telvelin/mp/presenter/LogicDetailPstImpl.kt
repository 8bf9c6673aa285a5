/*
 * Sends four requests to a remote API (diagram detail, vote, mark, and invite code) and passes
 * each result to the view from the base presenter. Every method follows the same path: it puts the
 * request fields in a string map and hands the map and an endpoint path to Tools.setParams. It
 * then shows a wait dialog and calls launchRequest with four lambdas. The tryBlock gets the
 * service and sends the map, success hands the result to the view, error reports the message and
 * code, and complete hides the dialog. The view may be null, so every call on it is null-safe.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.LogicDetailContract

class LogicDetailPstImpl : LogicDetailContract.LogicDetailPresenter() {
    override fun reqLogicDetail(transaction_id: String) {
        // The same map object given to Tools.setParams is the one tryBlock later sends, so fields
        // must be added before that call.
        var map = HashMap<String, String>()
        map["transaction_id"] = transaction_id
        Tools.setParams(map, "v1/diagram/detail")
        // This is paired with hideWaitDialog in the complete lambda.
        view?.showWaitDialog()
        launchRequest(
            tryBlock = {
                val apiService =
                    ApiHelper.api("https://api.app.example/") ?: return@launchRequest null
                apiService.reqLogicDetailsync(map)
            },
            success = {
                view?.getLogicDetail(it!!)
            },
            error = { code, msg ->
                msg?.let {
                    // The message and the code are checked separately, so either one, both or
                    // neither may reach the view.
                    view?.showToast(msg)
                }
                code?.let {
                    view?.operate(it)
                }
            },
            complete = {
                view?.hideWaitDialog()
            },
        )
    }

    /**
     * This follows the same flow as reqLogicDetail; only the endpoint path, the service call and
     * the view callback differ.
     */
    override fun reqLogicZan(transaction_id: String) {
        var map = HashMap<String, String>()
        map["transaction_id"] = transaction_id
        Tools.setParams(map, "v1/diagram/vote")
        view?.showWaitDialog()
        launchRequest(
            tryBlock = {
                val apiService =
                    ApiHelper.api("https://api.app.example/") ?: return@launchRequest null
                apiService.reqZansync(map)
            },
            success = {
                view?.getLogicZan(it!!)
            },
            error = { code, msg ->
                msg?.let {
                    view?.showToast(msg)
                }
                code?.let {
                    view?.operate(it)
                }
            },
            complete = {
                view?.hideWaitDialog()
            },
        )
    }

    override fun reqLogicScore(transaction_id: String, score: String) {
        var map = HashMap<String, String>()
        map["transaction_id"] = transaction_id
        // The score goes to the service as a string next to transaction_id, with no check on its
        // value.
        map["score"] = score
        Tools.setParams(map, "v1/diagram/mark")
        view?.showWaitDialog()
        launchRequest(
            tryBlock = {
                val apiService =
                    ApiHelper.api("https://api.app.example/") ?: return@launchRequest null
                apiService.reqLogicScoresync(map)
            },
            success = {
                view?.getLogicScore(it!!)
            },
            error = { code, msg ->
                msg?.let {
                    view?.showToast(msg)
                }
                code?.let {
                    view?.operate(it)
                }
            },
            complete = {
                view?.hideWaitDialog()
            },
        )
    }

    override fun reqYqCode() {
        // No request fields are added, so only the endpoint path is passed to Tools.setParams.
        var map = HashMap<String, String>()
        Tools.setParams(map, "v1/invite/invite")
        view?.showWaitDialog()
        launchRequest(
            tryBlock = {
                val apiService =
                    ApiHelper.api("https://api.app.example/") ?: return@launchRequest null
                apiService.reqYqCodesync(map)
            },
            success = {
                view?.getYqCode(it!!)
            },
            error = { code, msg ->
                msg?.let {
                    view?.showToast(msg)
                }
                code?.let {
                    view?.operate(it)
                }
            },
            complete = {
                view?.hideWaitDialog()
            },
        )
    }

}
