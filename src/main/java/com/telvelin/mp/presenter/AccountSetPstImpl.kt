/*
 * Sends the two login-password requests: changing the password and asking whether one is set. Each
 * method fills a string map, passes it with an endpoint path to Tools.setParams, and then gives
 * launchRequest the API call plus lambdas that pass the result entity, or the failure message and
 * code, to the view.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.AccountSetContract

class AccountSetPstImpl : AccountSetContract.AccountSetPresenter(){
    override fun reqEditLogPwd(old_password: String, new_password: String){
        val params = HashMap<String, String>()
        params["old_password"] = old_password
        params["new_password"] = new_password
        // Both passwords are already in the map when it reaches setParams with this path.
        Tools.setParams(params, "v1/user-pass/upd-passwd")
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqEditLogPwdsync(params)
        }, { _, entity ->
            view?.getEditLogPwdRes(entity!!)
        }, { _, code, msg ->
            msg?.let { view?.showToast(it) }
            // Message and code are each forwarded only when non-null, so a failure can cause a
            // toast, an operate call, both or neither.
            code?.let { view?.operate(it) }
        },{})
    }

    override fun reqIsSetPwd() {
        val params = HashMap<String, String>()
        // The map starts empty, so whatever setParams adds is all that reaches reqIsSetPwdsync.
        Tools.setParams(params, "v1/user-pass/have-pass")
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqIsSetPwdsync(params)
        }, { _, entity ->
            view?.getIsSetPwdRes(entity!!)
        }, { _, code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{})
    }
}
