/*
 * Sends the new password under the "password" key and passes the result to getResetPwd, with a
 * wait dialog shown while the request runs.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.contract.SetPwdContract

class SetPwdPstImpl: SetPwdContract.SetPwdPresenter() {
    override fun reqResetPwd(password: String) {
        val map = HashMap<String, String>()
        map["password"] = password
        Tools.setParams(map, "v1/user-pass/set-passwd")
        // Shown before launchRequest and hidden again in its final block.
        view?.showWaitDialog()
        launchRequest(
            {
                //执行网络请求
                ApiHelper.api("https://api.demo-app.example/")?.reqSetPwdsync(map)
            }, {
                view?.getResetPwd(it!!)
            }, { code, msg ->
                msg?.apply { view?.showToast(this) }
                // Runs only when the failure supplies a code; the message is handled separately
                // above.
                code?.apply { view?.operate(this) }
            }, {
                view?.hideWaitDialog()
            }
        )
    }
}
