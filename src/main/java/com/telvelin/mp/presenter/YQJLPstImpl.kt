/*
 * Presenter for the invite contract. Each request method builds a parameter map, passes it with an
 * endpoint path to Tools.setParams, then runs the API call through launchRequest. Success goes to
 * the matching view callback; errors show the message and pass the code to view.operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.YQJLContract

class YQJLPstImpl : YQJLContract.YQJLPresenter() {
    override fun reqBindYq(mobile: String, invitation_code: String) {
        val map = hashMapOf<String, String>()
        map.put("mobile",mobile)
        map.put("invitation_code",invitation_code)
        // The map is filled before setParams receives it, and the same map object is then sent by
        // the API call.
        Tools.setParams(map, "v1/invite/invite-bind")
        // This dialog is hidden only in the complete callback below, so the two must stay paired.
        view?.showWaitDialog()
        launchRequest(tryBlock = {
            ApiHelper.api("https://api.service.example/")?.reqBindYqsync(map)
        }, success = {
            view?.getBindYqRes(it!!)
        },error = {
                code,msg ->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                // The code and the message are handled independently, so both can run for one
                // error.
                view?.operate(it)
            }
        },complete = {
            view?.hideWaitDialog()
        })
    }

    override fun reqYqCode() {
        val map = hashMapOf<String, String>()
        Tools.setParams(map, "v1/invite/invite")
        view?.showWaitDialog()
        launchRequest(tryBlock = {
            ApiHelper.api("https://api.service.example/")?.reqYqCodesync(map)
        }, success = {
            view?.getYqCode(it!!)
        },error = {
                code,msg ->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },complete = {
            view?.hideWaitDialog()
        })
    }

    override fun reqYqFriendList() {
        val map = hashMapOf<String, String>()
        Tools.setParams(map, "v1/invite/invite-record")
        // This request shows no wait dialog, so its complete callback has nothing to hide.
        launchRequest(tryBlock = {
            ApiHelper.api("https://api.service.example/")?.reqYqFriendListsync(map)
        }, success = {
            view?.getYqFriendList(it!!)
        },error = {
                code,msg ->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },complete = {
        })
    }
}
