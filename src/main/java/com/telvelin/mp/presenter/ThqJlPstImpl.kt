/*
 * Requests one page of thq bill records the same way as the stock request: page and count go to
 * Tools.setParams with the bill-thq path, and launchRequest runs the call under a wait dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.ThqJlContract

class ThqJlPstImpl : ThqJlContract.ThqJlPresenter() {
    override fun reqThqJl(page: Int, count: Int, isMore: Boolean) {
        val map = hashMapOf<String, String>().apply {
            put("page", page.toString())
            put("count", count.toString())
        }
        Tools.setParams(map, "v1/user-account/bill-thq")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.app.example/")?.reqThqJlsync(map)
        }, {
            view?.getThqJl(it!!, isMore)
        }, { code, msg ->
            msg?.let { view?.showToast(it) }
            // On failure, msg becomes a toast and code goes to operate, each only when it is
            // non-null.
            code?.let { view?.operate(it) }
        }, {
            view?.hideWaitDialog()
        })
    }
}
