/*
 * Sends a logout request, with no entries put in the map before Tools.setParams, and passes the
 * result to getLogOut. A failure's message is toasted and its code is sent to operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.contract.SetContract

class SetPstImpl: SetContract.SetPresenter() {

    override fun reqLogOut() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/user/logout")
        // No wait dialog is shown, so the final block is left empty.
        launchRequest(
            {
                //执行网络请求
                ApiHelper.api("https://api.demo-app.example/")?.reqLogOutsync(map)
            }, {
                view?.getLogOut(it!!)
            }, { code, msg ->
                msg?.apply { view?.showToast(this) }
                code?.apply { view?.operate(this) }
            }, {
            }
        )
    }

}
