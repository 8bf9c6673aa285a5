/*
 * Sends two verification requests to the backend for the attached view. reqYzCode asks for an SMS
 * code for a mobile number, and reqZxYz sends a mobile number with a code to an exit-verify
 * endpoint. Each builds a string map, passes it to Tools.setParams with its endpoint path and
 * shows a wait dialog. Each then hands the result, error message or error number to the view
 * through launchRequest callbacks.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.ZXYZContract
import unnamed.ApiServices

class ZXYZPstImpl : ZXYZContract.ZXYZPresenter() {
    override fun reqYzCode(mobile: String) {
        val map = mutableMapOf<String, String>()
        map["mobile"] = mobile
        Tools.setParams(map, "v1/sms/user-verify")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api<ApiServices>("https://api.app-backend.example/")?.reqSfYzCodesync(map) },
            { view?.getYzCode(it!!) }, { errorNo, error ->//主要用于接口自定义返回的状态码做判断处理
                error?.let { view?.showToast(it) }
                errorNo?.let { view?.operate(it) }
            }) {
            view?.hideWaitDialog()
        }
    }

    override fun reqZxYz(mobile: String, code: String) {
        val map = mutableMapOf<String, String>()
        map["mobile"] = mobile
        // The verification code is sent under the password key.
        map["password"] = code
        Tools.setParams(map, "v1/login/exit-verify-pass")
        view?.showWaitDialog()
        launchRequest({ ApiHelper.api<ApiServices>("https://api.app-backend.example/")?.reqZxYzsync(map) }, { view?.getZxYz(it!!) }, { errorNo, error ->//主要用于接口自定义返回的状态码做判断处理
            error?.let { view?.showToast(it) }
            errorNo?.let { view?.operate(it) }
        }) {
            view?.hideWaitDialog()
        }
    }
}
