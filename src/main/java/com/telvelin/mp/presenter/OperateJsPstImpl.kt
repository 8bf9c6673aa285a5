/*
 * Asks the backend's account unlock endpoint for data and hands the result to the view's
 * getJsAccount.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.OperateJsContract

class OperateJsPstImpl : OperateJsContract.OperateJsPresenter() {

    override fun reqJsAccount() {
        val params = HashMap<String, String>()
        Tools.setParams(params,"v1/user-account/unlock")
        // Errors are split, so a non-null message becomes a toast and a non-null code goes to the
        // view's operate, and the last handler is left empty.
        launchRequest({
            ApiHelper.api("https://api.app-backend.example/")?.reqAccountJssync(params)
        }, { data ->
            getView()?.getJsAccount(data!!)
        }, { errorCode, errorMsg ->
            errorMsg?.let { getView()?.showToast(it) }
            errorCode?.let { getView()?.operate(it) }
        }, {
        })
    }

}
