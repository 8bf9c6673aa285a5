/*
 * Sends a mobile number and invitation code to the bind endpoint and passes the result to the
 * view's getBindYqRes, with a wait dialog shown around the launchRequest call.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.BindYqrContract

class BindyqrPstImpl : BindYqrContract.BindYqrPresenter() {
    override fun reqBindYq(mobile: String, invitation_code: String) {
        val map: HashMap<String, String> = HashMap()
        map.put("mobile", mobile)
        map.put("invitation_code", invitation_code)
        Tools.setParams(map, "v1/invite/invite-bind")
        getView()?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.service.example/")?.reqBindYqsync(map) },
            { result -> getView()?.getBindYqRes(result!!) },
            { errCode, errMsg ->
                errMsg?.apply { getView()?.showToast(this) }
                // Error handling matches the other presenters: a non-null message becomes a toast,
                // and a non-null code goes to operate.
                errCode?.apply { getView()?.operate(this) }
            },
            { getView()?.hideWaitDialog() }
        )
    }

}
