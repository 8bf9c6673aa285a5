/*
 * Requests videos of the given type and passes the result to the view's getVideoRes, keeping a
 * wait dialog up while launchRequest runs; an error shows its message as a toast and hands its
 * code to operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.BMXZContract

class BMXZPstImpl : BMXZContract.BMXZPresenter() {
    override fun reqVideoRes(type: String) {

        val map: HashMap<String, String> = HashMap()
        map.put("type", type)
        Tools.setParams(map, "v1/team/common-video")
        getView()?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.service.example/")?.reqBmXzVideosync(map) },
            { result -> getView()?.getVideoRes(result!!) },
            { errCode, errMsg ->
                errMsg?.apply { getView()?.showToast(this) }
                // Message and code are each checked for null separately, so the view may get
                // either, both or neither.
                errCode?.apply { getView()?.operate(this) }
            },
            { getView()?.hideWaitDialog() }
        )
    }

}
