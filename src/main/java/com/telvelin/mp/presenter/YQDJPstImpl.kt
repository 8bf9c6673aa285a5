/*
 * Each request builds a parameter map, lets Tools.setParams add its endpoint path, and passes
 * launchRequest an API call, a lambda that hands the result to the view, and an error lambda that
 * toasts any message and passes any code to view.operate. Only the invite-code request shows and
 * hides the wait dialog; the other two pass an empty last lambda.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.YQDJContract

class YQDJPstImpl : YQDJContract.YQDJPresenter() {
    override fun reqYqCode() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/invite/invite")
        // The dialog is shown before the request starts, and the last lambda below hides it again.
        view?.showWaitDialog()
        launchRequest(
                { ApiHelper.api("https://api.service.example/")?.reqYqCodesync(map) },
                { view?.getYqCode(it!!) },
                { code, message ->
                    message?.let { view?.showToast(it) }
                    code?.let { view?.operate(it) }
                },
                { view?.hideWaitDialog() }
        )
    }

    override fun reqYqSz() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/invite/get-invite-tips")
        launchRequest(
                { ApiHelper.api("https://api.service.example/")?.reqYqSzTssync(map) },
                { view?.getYqSzRes(it!!) },
                { code, message ->
                    message?.let { view?.showToast(it) }
                    code?.let { view?.operate(it) }
                },
                { }
        )

    }

    override fun reqShareController(type: Int) {
        val map = HashMap<String, String>()
        // The type is stored as text because the map holds only String values.
        map["type"] = type.toString()
        Tools.setParams(map, "v1/common/share")
        launchRequest(
                { ApiHelper.api("https://api.service.example/")?.reqShareControllersync(map) },
                { view?.getShareController(it!!) },
                { code, message ->
                    message?.let { view?.showToast(it) }
                    code?.let { view?.operate(it) }
                },
                { }
        )

    }
}
