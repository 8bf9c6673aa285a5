/*
 * Fetches the notice list and marks all notices read, each time filling a parameter map with
 * Tools.setParams, showing a wait dialog, and giving launchRequest the API call, a success handler
 * forwarding the result to the view, an error handler that toasts the message and passes the code
 * to operate, and a block hiding the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.MsgContract
import com.telvelin.mp.api.ApiHelper

class MsgPstImpl : MsgContract.MsgPresenter() {

    /**
     * page and count go into the map as strings, so page 2 and count 20 become "2" and "20";
     * isMore passes unchanged to getMsgList.
     */
    override fun reqMsgList(page: Int, count: Int, isMore:Boolean) {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["count"] = count.toString()
        Tools.setParams(map, "v1/notice/list")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.app.example/")?.reqMsgListsync(map) },
            { _, t -> view?.getMsgList(t!!, isMore) },
            { _, code, msg ->
                if (msg != null) {
                    view?.showToast(msg)
                }
                if (code != null) view?.operate(code)
            },
            { view?.hideWaitDialog() })
    }

    override fun reqAllReadMsg() {
        // The map starts empty and is filled only by Tools.setParams.
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/notice/read-all")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.app.example/")?.reqAllReadMsgsync(map) },
            { _, t -> view?.getAllReadMsg(t!!) },
            { _, code, msg ->
                if (msg != null) {
                    view?.showToast(msg)
                }
                if (code != null) view?.operate(code)
            },
            { view?.hideWaitDialog() })
    }
}
