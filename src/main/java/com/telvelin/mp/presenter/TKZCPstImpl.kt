/*
 * Presenter for five requests, each sending a parameter map through Tools.setParams to the shared
 * base URL with launchRequest and giving the typed result to a matching view method. Errors are
 * handled the same way in every request: a message is shown as a toast and a code goes to
 * view.operate. Only reqYqCode, reqCheck and reqTKZCInfo open a wait dialog. reqSfPz and reqRank
 * leave complete empty.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.RankEntity
import com.telvelin.mp.model.bean.SFPZEntity
import com.telvelin.mp.model.bean.TKZCEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.TKZCContract

/**
 * Each request builds a parameter map, hands it to Tools.setParams with its endpoint path, and
 * passes the result to the view. On failure, any message is shown and any code is forwarded to
 * view.operate.
 */
class TKZCPstImpl : TKZCContract.TKZCPresenter() {
    /**
     * type is never put into params. It is only passed back unchanged to view.getYqCode along with
     * the result.
     */
    override fun reqYqCode(type: Int) {
        val params = HashMap<String, String>()
        // The map is still empty here, so it carries only what setParams adds with this path.
        Tools.setParams(params, "v1/invite/invite")
        // The dialog opened here is closed in complete.
        view?.showWaitDialog()
        launchRequest(
            tryBlock = { ApiHelper.api("https://api.service.example/")?.reqYqCodesync(params) },
            success = { view?.getYqCode(it!!, type) },
            error = { code: Int?, msg: String? ->
                if (msg != null) {
                    // The message and the code are handled independently; either, both or neither
                    // may be present.
                    view?.showToast(msg)
                }
                if (code != null) {
                    view?.operate(code)
                }
            },
            complete = { view?.hideWaitDialog() }
        )
    }

    /**
     * As in reqYqCode, type only goes back to view.getCheck and is not sent.
     */
    override fun reqCheck(type: Int) {
        val params = HashMap<String, String>()
        Tools.setParams(params, "v1/diagram/check-user")
        // The dialog is opened before launchRequest starts, and the complete block hides it.
        view?.showWaitDialog()
        launchRequest(
            tryBlock = { ApiHelper.api("https://api.service.example/")?.reqChecksync(params) },
            success = { view?.getCheck(it!!, type) },
            error = { code: Int?, msg: String? ->
                if (msg != null) {
                    view?.showToast(msg)
                }
                if (code != null) {
                    view?.operate(code)
                }
            },
            complete = { view?.hideWaitDialog() }
        )
    }

    /**
     * Takes no arguments, so the map holds only what setParams adds for this path.
     */
    override fun reqTKZCInfo() {
        val params = HashMap<String, String>()
        Tools.setParams(params, "v1/video/sky")
        view?.showWaitDialog()
        launchRequest(
            tryBlock = { ApiHelper.api("https://api.service.example/")?.reqTKZCsync(params) },
            success = { view?.getTKZCInfo(it!!) },
            error = { code: Int?, msg: String? ->
                if (msg != null) {
                    view?.showToast(msg)
                }
                if (code != null) {
                    view?.operate(code)
                }
            },
            complete = { view?.hideWaitDialog() }
        )
    }

    override fun reqSfPz() {
        val params = HashMap<String, String>()
        Tools.setParams(params, "v1/team/default-team-data")
        // No wait dialog is shown for this request, so complete has nothing to close.
        launchRequest(
            tryBlock = { ApiHelper.api("https://api.service.example/")?.reqSFPZsync(params) },
            success = { view?.getSfPzRes(it!!) },
            error = { code: Int?, msg: String? ->
                if (msg != null) {
                    view?.showToast(msg)
                }
                if (code != null) {
                    view?.operate(code)
                }
            },
            complete = {
            }
        )
    }

    /**
     * All four arguments become string entries before setParams runs. For example, page 2 and
     * limit 20 are stored as "2" and "20".
     */
    override fun reqRank(phase: String, type: String, page: Int, limit: Int) {
        val params = HashMap<String, String>()
        params["phase"] = phase
        params["type"] = type
        params["page"] = page.toString()
        params["limit"] = limit.toString()
        // setParams is called after the four entries are added, so it receives them along with the
        // path.
        Tools.setParams(params, "v1/team/rank-list")
        // No wait dialog is opened for the rank list, which is why complete below does nothing.
        launchRequest(
            tryBlock = { ApiHelper.api("https://api.service.example/")?.reqRanksync(params) },
            success = { view?.getRankRes(it!!) },
            error = { code: Int?, msg: String? ->
                if (msg != null) {
                    view?.showToast(msg)
                }
                if (code != null) {
                    // The code goes to operate only when it is non-null, whether or not a message
                    // was shown.
                    view?.operate(code)
                }
            },
            complete = {
            }
        )
    }
}
