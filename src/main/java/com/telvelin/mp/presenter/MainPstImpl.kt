/*
 * Presenter for the main screen that runs five server requests and routes their results to the
 * attached view. Each request method fills a string map, passes it with an endpoint path to
 * Tools.setParams, and hands launchRequest four blocks: the API call, a success handler, an error
 * handler and a closing block. The error handler shows any message as a toast and passes any code
 * to view.operate. Only the first three methods open a wait dialog, and their closing block hides
 * it.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.MainContract

/**
 * Every view call uses ?., so nothing reaches the view while it is null.
 */
class MainPstImpl : MainContract.MainPresenter() {

    override fun reqUpdateInfo() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/common/version")
        // The dialog is shown before the request starts, and the fourth block passed to
        // launchRequest hides it again.
        view?.showWaitDialog()
        launchRequest(
            {
                ApiHelper.api("https://api.service.example/")?.reqUpdateInfoAsync(map)
            }, { res ->
                view?.getUpdateInfo(res)
            }, { code, msg ->
                msg?.let {
                    view?.showToast(it)
                }
                code?.let {
                    view?.operate(it)
                }
            }, {
                view?.hideWaitDialog()
            }
        )

    }

    override fun reqMainInfo() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/home/index")
        view?.showWaitDialog()
        launchRequest(
            {
                ApiHelper.api("https://api.service.example/")?.reqMainInfoAsync(map)
            }, { res ->
                view?.getMainInfo(res)
            }, { code, msg ->
                msg?.let {
                    view?.showToast(it)
                }
                code?.let {
                    view?.operate(it)
                }
            }, {
                view?.hideWaitDialog()
            }
        )

    }

    override fun reqBindYq(mobile: String, invitation_code: String) {
        val map = HashMap<String, String>()
        // The user inputs go into the map before setParams runs, so they sit beside whatever it
        // adds.
        map["mobile"] = mobile
        map["invitation_code"] = invitation_code
        Tools.setParams(map, "v1/invite/invite-bind")
        view?.showWaitDialog()
        launchRequest(
            {
                ApiHelper.api("https://api.service.example/")?.reqBindYqsync(map)
            }, { res ->
                view?.getBindYqRes(res!!)
            }, { code, msg ->
                msg?.let {
                    view?.showToast(it)
                }
                code?.let {
                    view?.operate(it)
                }
            }, {
                view?.hideWaitDialog()
            }
        )
    }

    override fun reqDmList() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/book/pop-list")
        // No wait dialog is shown here, which is why the closing block is empty.
        launchRequest(
            {
                ApiHelper.api("https://api.service.example/")?.reqDmListsync(map)
            }, { res ->
                view?.getDmList(res!!.toMutableList())
            }, { code, msg ->
                msg?.let {
                    view?.showToast(it)
                }
                code?.let {
                    view?.operate(it)
                }
            }, {

            }
        )
    }

    override fun reqMsgTips() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/notice/tips")
        // Like reqDmList, this runs without a wait dialog and has an empty closing block.
        launchRequest(
            {
                ApiHelper.api("https://api.service.example/")?.reqMsgTipssync(map)
            }, { res ->
                view?.getMsgTips(res!!)
            }, { code, msg ->
                msg?.let {
                    view?.showToast(it)
                }
                code?.let {
                    view?.operate(it)
                }
            }, {

            }
        )
    }


}
