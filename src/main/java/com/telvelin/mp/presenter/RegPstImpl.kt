/*
 * Handles registration: one request asks for an SMS code for a mobile number, and the other
 * submits the registration with that code, a password, an invitation code and a push token. Both
 * follow the same path: fill a string map, call Tools.setParams with the endpoint path, show the
 * wait dialog, run launchRequest, and hide the dialog in complete.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.RegContract

class RegPstImpl:RegContract.RegPresenter() {
    override fun reqPhoneCode(mobile:String){
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        Tools.setParams(map, "v1/sms/sms-register")
        getView()?.showWaitDialog()

        // The wait dialog shown just above is hidden only in the complete callback.
        launchRequest(tryBlock = {
            ApiHelper.api("https://api.service.example/")?.reqPhoneCodesync(map)
        }, success = {
            getView()?.getPhoneCode(it!!)
        }, error = { code, message ->
            if (message != null) {
                getView()?.showToast(message)
            }
            if (code != null) {
                // A failure with both a message and a code gives a toast followed by an operate
                // call.
                getView()?.operate(code)
            }
        }, complete = { getView()?.hideWaitDialog() })
    }

    override fun reqRegInfo(mobile: String, password: String, code: String, invitation_code: String, push_token: String) {
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["code"] = code
        map["password"] = password
        map["invitation_code"] = invitation_code
        map["push_token"] = push_token
        Tools.setParams(map, "v1/login/register")
        getView()?.showWaitDialog()

        launchRequest(tryBlock = {
            ApiHelper.api("https://api.service.example/")?.reqRegsync(map)
        }, success = {
            getView()?.getRegInfo(it!!)
        }, error = { code, message ->
            if (message != null) {
                getView()?.showToast(message)
            }
            if (code != null) {
                getView()?.operate(code)
            }
        }, complete = { getView()?.hideWaitDialog() })
    }
}
