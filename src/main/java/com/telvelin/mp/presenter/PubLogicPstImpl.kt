/*
 * Sends diagram submissions and sts-token requests to the backend and passes each result to the
 * view. Both methods build a parameter map, tagged with the endpoint path by Tools.setParams, and
 * show a wait dialog before calling launchRequest.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.PubLogicContract

class PubLogicPstImpl : PubLogicContract.PubLogicPresenter() {
    override fun reqPubLogic(
        title: String,
        pic_url: String,
        intro: String
    ) {
        // The three arguments go into the map under their own names before Tools.setParams gets it
        // with the diagram add path.
        val params = HashMap<String, String>()
        params["title"] = title
        params["pic_url"] = pic_url
        params["intro"] = intro
        Tools.setParams(params, "v1/diagram/add")
        // Showing the dialog here is paired with hideWaitDialog in the fourth handler passed to
        // launchRequest.
        getView()?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.app-backend.example/")?.reqPubLogicsync(params)
        }, { data ->
            getView()?.getPubLogicRes(data!!)
        }, { errorCode, errorMsg ->
            errorMsg?.let { getView()?.showToast(it) }
            errorCode?.let { getView()?.operate(it) }
        }, {
            getView()?.hideWaitDialog()
        })
    }

    /**
     * Sends only the path-tagged map and gives the returned data to the view's getStsInfo.
     */
    override fun reqStsToken() {
        val params = HashMap<String, String>()
        Tools.setParams(params, "v1/upload/sts-token")
        getView()?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.app-backend.example/")?.reqStstokensync(params)
        }, { data ->
            getView()?.getStsInfo(data!!)
        }, { errorCode, errorMsg ->
            errorMsg?.let { getView()?.showToast(it) }
            errorCode?.let { getView()?.operate(it) }
        }, {
            getView()?.hideWaitDialog()
        })
    }

}
