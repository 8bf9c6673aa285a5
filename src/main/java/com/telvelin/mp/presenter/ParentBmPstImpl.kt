/*
 * Sends four kinds of requests for user info, study lists and two sign-up forms, and reports each
 * outcome to the attached view. Every method follows the same steps: fill a string map, pass it to
 * Tools.setParams with an endpoint path, show a wait dialog, then call launchRequest.
 * launchRequest gets four lambdas: one for the API call, one for success, one taking an error code
 * and message, and one that hides the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.BMSucEntity
import com.telvelin.mp.model.bean.BMUserInfo
import com.telvelin.mp.model.bean.XLEntity
import com.telvelin.mp.model.contract.ParentBmContract

/**
 * Each view call uses a safe call, so nothing is shown or updated while view is null.
 */
class ParentBmPstImpl : ParentBmContract.ParentBmPresenter() {
    override fun reqUserInfo() {
        val map = hashMapOf<String, String>()
        // The map is complete before this call and is passed unchanged to the API call, so the
        // request carries whatever the map holds after setParams returns.
        Tools.setParams(map,"v1/user/info")
        // Every method shows the dialog before launchRequest and hides it only in the fourth
        // lambda.
        view?.showWaitDialog()
        launchRequest(
            {
                ApiHelper.api("https://api.appserver.example/")?.reqBmUserInfosync(
                    map
                )
            },
            { value ->
                view?.getUserInfo(value!!)
            },
            { code, msg ->
                msg?.let { view?.showToast(it) }
                // The message and the code are checked on their own, so an error can show a toast,
                // call operate, do both, or do neither.
                code?.let {
                    view?.operate(it)
                }
            },
            {
                view?.apply {
                    hideWaitDialog()
                }
            }
        )
    }

    override fun reqStudyList(type: String) {
        val map = hashMapOf<String, String>()
        // The only field for this endpoint is type, passed through unchanged.
        map["type"] = type
        Tools.setParams(map,"v1/team/get-education")
        view?.showWaitDialog()
        launchRequest(
            {
                ApiHelper.api("https://api.appserver.example/")?.reqStudyListsync(
                    map
                )
            },
            { value ->
                view?.getStudyRes(value!!)
            },
            { code, msg ->
                msg?.let { view?.showToast(it) }
                code?.let {
                    view?.operate(it)
                }
            },
            {
                view?.apply {
                    hideWaitDialog()
                }
            }
        )
    }


    override fun reqBm(
        user_phase: String,
        type: String,
        education: String,
        phone: String,
        wechat: String
    ) {
        val map = hashMapOf<String, String>()
        // The user_phase argument is sent under the key "phase".
        map["phase"] = user_phase
        map["type"] = type
        map["education"] = education
        map["phone"] = phone
        map["wechat"] = wechat
        Tools.setParams(map,"v1/team/add-parent")
        view?.showWaitDialog()
        launchRequest(
            {
                ApiHelper.api("https://api.appserver.example/")?.reqStudyBmsync(
                    map
                )
            },
            { value ->
                view?.getBmRes(value!!)
            },
            { code, msg ->
                msg?.let { view?.showToast(it) }
                code?.let {
                    view?.operate(it)
                }
            },
            {
                view?.apply {
                    hideWaitDialog()
                }
            }
        )
    }

    /**
     * Sends the same five fields as reqBm plus school, hobby, health, marriage and desc.
     */
    override fun reqBmHou(
        user_phase: String,
        type: String,
        education: String,
        phone: String,
        wechat: String,
        school: String,
        hobby: String,
        health: String,
        marriage: String,
        desc: String
    ) {
        val map = hashMapOf<String, String>()
        map["phase"] = user_phase
        map["type"] = type
        map["education"] = education
        map["phone"] = phone
        map["wechat"] = wechat
        map["school"] = school
        map["hobby"] = hobby
        map["health"] = health
        map["marriage"] = marriage
        map["desc"] = desc
        // This form goes to its own endpoint, unlike reqBm's "v1/team/add-parent".
        Tools.setParams(map,"v1/team/add-zero")
        view?.showWaitDialog()
        launchRequest(
            {
                // The result goes to getBmRes, the same view callback that reqBm uses.
                ApiHelper.api("https://api.appserver.example/")?.reqHouBmsync(
                    map
                )
            },
            { value ->
                view?.getBmRes(value!!)
            },
            { code, msg ->
                msg?.let { view?.showToast(it) }
                code?.let {
                    view?.operate(it)
                }
            },
            {
                view?.apply {
                    hideWaitDialog()
                }
            }
        )
    }
}
