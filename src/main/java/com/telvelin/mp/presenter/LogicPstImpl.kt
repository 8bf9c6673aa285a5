/*
 * Sends three requests to the same base URL and passes the results to the attached view. Each
 * request's parameters are filled by Tools.setParams with its own path. Each launchRequest call
 * gets four blocks: the call, a success handler, an error handler, and a closing block. The error
 * handler toasts any message and passes any code to operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.LogicContract

class LogicPstImpl : LogicContract.LogicPresenter() {
    override fun reqCheck() {
        val params = hashMapOf<String, String>()
        Tools.setParams(params, "v1/diagram/check-user")
        // The dialog opened here is hidden in the closing block passed to launchRequest.
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://service.example/")?.reqChecksync(params)
        }, {
            view?.getCheck(it!!)
        }, { code, msg ->
            msg?.run { view?.showToast(msg) }
            code?.run { view?.operate(code) }
        }, {
            view?.hideWaitDialog()
        })
    }

    override fun reqLogicMainInfo() {
        val params = hashMapOf<String, String>()
        Tools.setParams(params, "v1/diagram/index")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://service.example/")?.reqLogicMainsync(params)
        }, {
            view?.getLogicMainInfo(it!!)
        }, { code, msg ->
            msg?.run { view?.showToast(msg) }
            code?.run { view?.operate(code) }
        }, {
            view?.hideWaitDialog()
        })
    }

    /**
     * 获取列表
     */
    override fun reqLogicList(page: Int, count: Int, isMore: Boolean) {
        val params = hashMapOf<String, String>()
        // The params map holds only strings, so page 2 is sent as "2".
        params["page"] = page.toString()
        params["count"] = count.toString()

        Tools.setParams(params, "v1/diagram/list")
        // No wait dialog is shown for the list, which is why its closing block is empty.
        launchRequest({
            ApiHelper.api("https://service.example/")?.reqLogicListsync(params)
        }, {
            // isMore is handed to getLogicList unchanged along with the result.
            view?.getLogicList(it!!, isMore)
        }, { code, msg ->
            msg?.run { view?.showToast(msg) }
            code?.run { view?.operate(code) }
        }, {

        })
    }

}
