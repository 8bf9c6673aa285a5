/*
 * Sends login, SMS-code and exit-check or exit-cancel requests and reports the results to the
 * view. Each method fills a string map of form fields and passes it to Tools.setParams with an
 * endpoint path. It then hands an ApiHelper call to the inherited launchRequest, along with
 * success, error and final callbacks. Every view call goes through a safe call, so nothing is
 * shown when no view is attached.
 */
package com.telvelin.mp.presenter

import android.util.Log
import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.LogContract

/**
 * The view and launchRequest come from LogContract.LogPresenter, so this class holds no state of
 * its own.
 */
class LogPstImpl : LogContract.LogPresenter() {
    override fun reqPwdLog(mobile: String, password: String, push_token: String) {
        var params = HashMap<String, String>()
        params.put("mobile", mobile)
        params.put("password", password)
        params.put("push_token", push_token)
        // This runs before the request lambda is built, so any change it makes to params is
        // present when reqLogsync reads the same map.
        Tools.setParams(params,"v1/login/pass-login")
        view?.showWaitDialog()
        // The arguments are, in order: the API call, the success handler, the error handler, and a
        // last callback that hides the dialog opened just above.
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqLogsync(params)},{
            view?.getLogInfo(it!!)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            // The message and the code are each nullable, and each is skipped when null: a code
            // with no message calls operate without a toast.
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    /**
     * isLog is never sent to the server; it is only passed on to getOneLogInfo so the view can
     * tell which flow asked.
     */
    override fun reqOneLog(login_token: String, push_token: String,isLog:Boolean) {
        var params = HashMap<String, String>()
        params.put("login_token", login_token)
        params.put("push_token", push_token)
        Tools.setParams(params,"v1/login/jg-quick-login")
        Log.e("lllll","走这里了吗")
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqOneLogsync(params)},{
            view?.getOneLogInfo(it!!,isLog)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    /**
     * Uses the same success handler, getLogInfo, as password login, so the view handles both login
     * results the same way.
     */
    override fun reqCodeLog(mobile: String, code: String, push_token: String) {
        var params = HashMap<String, String>()
        params.put("mobile", mobile)
        params.put("code", code)
        params.put("push_token", push_token)
        Tools.setParams(params,"v1/login/sms-login")
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqYzmsync(params)},{
            view?.getLogInfo(it!!)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    override fun reqPhoneCode(mobile: String) {
        var params = HashMap<String, String>()
        params.put("mobile", mobile)
        Tools.setParams(params,"v1/sms/sms-login")
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqLogPhoneCodesync(params)},{
            view?.getPhoneCode(it!!)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    override fun reqZxCheck(mobile: String, password: String, code: String) {
        var params = HashMap<String, String>()
        params.put("mobile", mobile)
        params.put("password", password)
        params.put("code", code)
        Tools.setParams(params,"v1/login/exit-check")
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqZxChecksync(params)},{
            view?.getZxCheck(it!!)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    /**
     * isOneLog, like isLog above, travels only to getFqZxRes and is not part of the request.
     */
    override fun reqFqZx(
        mobile: String,
        password: String,
        code: String,
        token: String,
        isOneLog: Boolean
    ) {
        var params = HashMap<String, String>()
        params.put("mobile", mobile)
        params.put("password", password)
        params.put("code", code)
        params.put("token", token)
        Tools.setParams(params,"v1/login/exit-cancel")
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqFqZxsync(params)},{
            view?.getFqZxRes(it!!,isOneLog)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

    /**
     * The map holds no fields of its own, and no wait dialog is shown here, so the last callback
     * has nothing to hide.
     */
    override fun reqSmsOpen() {
        var params = HashMap<String, String>()
        Tools.setParams(params,"v1/login/is-sms-open")
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqSmsOpensync(params)},{
            view?.getSmsOpen(it!!)
        },{ code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
        })
    }
}
