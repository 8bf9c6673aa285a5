/*
 * Requests update information by building a parameter map, showing a wait dialog, and running
 * launchRequest with success, error and completion callbacks that forward results to the view.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.contract.AboutContract

class AboutPstImpl : AboutContract.AboutPresenter(){
    override fun reqUpdateInfo() {
        val map = HashMap<String,String>()
        Tools.setParams(map,"v1/common/version")
        getView()?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqUpdateInfoAsync(map)},
            {data ->
                getView()?.getUpdateInfo(data)
            },
            { code,msg ->
                msg?.let { getView()?.showToast(it) }
                // The error message and the error code are each passed on only when they are
                // non-null.
                code?.let { getView()?.operate(it) }
            }) {getView()?.hideWaitDialog()}
    }
}
