/*
 * Sends the user's reason to the backend exit endpoint and passes the result to the attached view.
 * A wait dialog is shown while the call runs.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.ZXAccountContract
import unnamed.ApiServices

class ZXAccountPstImpl : ZXAccountContract.ZXAccountPresenter() {
    override fun reqZxSq(reason: String) {
        val map = mutableMapOf<String, String>()
        map["reason"] = reason
        Tools.setParams(map, "v1/user/apply-exit")
        view?.showWaitDialog()
        launchRequest({ ApiHelper.api<ApiServices>("https://api.app-backend.example/")?.reqZxSqsync(map) }, { view?.getZxSqRes(it!!) }, { errorNo, error ->//主要用于接口自定义返回的状态码做判断处理
            error?.let { view?.showToast(it) }
            errorNo?.let { view?.operate(it) }
        }) {
            // Trailing block passed to launchRequest, which closes the wait dialog opened before
            // the request.
            view?.hideWaitDialog()
        }
    }

}
