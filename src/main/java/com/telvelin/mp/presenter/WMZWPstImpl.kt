/*
 * Requests the v1/video/king data for the view by filling a parameter map, showing a wait dialog,
 * and handing launchRequest four blocks: the call, a success handler that passes the result to
 * getKingInfo, an error handler, and a last block that hides the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.WMZWEntity
import com.telvelin.mp.model.contract.WMZWContract

class WMZWPstImpl : WMZWContract.WMZWPresenter() {
    override fun reqKingInfo() {
        val params: HashMap<String, String> = hashMapOf()
        Tools.setParams(params, "v1/video/king")
        getView()?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.example/")
                ?.reqWMZWsync(params)
        }, { res ->
            getView()?.getKingInfo(res!!)
        }, { code, msg ->
            msg?.let {
                getView()?.showToast(it)
            }
            // The message and the code are checked on their own, so a null message still lets a
            // code reach operate.
            code?.let {
                getView()?.operate(code)
            }
        }, {
            getView()?.hideWaitDialog()
        })
    }


}
