/*
 * Drives the password-reset flow. reqPhoneCode sends the mobile number to the SMS endpoint, and
 * reqResetPwd sends the mobile number, SMS code and new password to the reset endpoint. Both
 * methods follow the same steps: fill a parameter map, let Tools.setParams add entries for the
 * endpoint path, show a wait dialog, then pass launchRequest four lambdas for the request,
 * success, error and cleanup.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.ForgetPwdContract

import java.util.HashMap

class ForgetPwdPstImpl : ForgetPwdContract.ForgetPwdPresenter(){
    override fun reqPhoneCode(mobile: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        Tools.setParams(map,"v1/sms/passwd")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.appservice.example/")?.reqForgetCodesync(map)
        }, {
            view?.getPhoneCode(it!!)
        }, { code, msg ->
            // Error path: show the message, then let the view handle the code
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        }, {
            view?.hideWaitDialog()
        })
    }

    override fun reqResetPwd(mobile: String, sms_code: String, password: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["sms_code"] = sms_code
        map["password"] = password
        Tools.setParams(map,"v1/user-pass/reset-passwd")
        // Opened before the call and closed only by the last lambda given to launchRequest, so the
        // two must stay paired.
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.appservice.example/")?.reqResetPwdsync(map)
        }, {
            view?.getResetPwd(it!!)
        }, { code, msg ->
            // Error path: show the message, then let the view handle the code
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        }, {
            view?.hideWaitDialog()
        })
    }
}
