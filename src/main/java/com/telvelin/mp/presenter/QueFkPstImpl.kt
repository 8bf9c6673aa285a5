/*
 * Sends three network calls for the feedback view: get an STS upload token, get the feedback
 * types, and submit feedback. Each builds a string map, passes it with an endpoint path to
 * Tools.setParams, shows the wait dialog and calls launchRequest with a request, a success
 * handler, an error handler and a trailing block that hides the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.model.bean.QuestEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.contract.QueFkContract

class QueFkPstImpl : QueFkContract.QueFkPresenter() {

    override fun reqStsToken() {
        val params: MutableMap<String, String> = mutableMapOf()
        Tools.setParams(params, "v1/upload/sts-token")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.service.example/")?.reqStstokensync(params) },
            { data: StsTokenEntity? -> view?.getStsInfo(data!!) },
            { code, info ->
                info?.let { view?.showToast(it) }
                // On failure, any message is shown as a toast and any code is passed to
                // view.operate.
                code?.let { view?.operate(it) }
            }
        ) {
            view?.hideWaitDialog()
        }
    }

    /**
     * The returned list is copied into a mutable list before it reaches the view.
     */
    override fun reqQuestType() {
        val params: MutableMap<String, String> = mutableMapOf()
        Tools.setParams(params, "v1/common/advice-type")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.service.example/")?.reqQuestTypesync(params) },
            { data: List<QuestEntity>? -> view?.getQuestType(data!!.toMutableList()) },
            { code, info ->
                info?.let { view?.showToast(it) }
                code?.let { view?.operate(it) }
            }
        ) {
            view?.hideWaitDialog()
        }
    }

    override fun reqQuestFk(type: Int, content: String, pic: String, tel: String) {
        val params: MutableMap<String, String> = mutableMapOf()
        // type, content, pic and tel go into the map before Tools.setParams is called.
        params["type"] = type.toString()
        params["content"] = content
        params["pic"] = pic
        params["tel"] = tel
        Tools.setParams(params, "v1/common/advice")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.service.example/")?.reqQuestFksync(params) },
            { data: EmptyEntity? -> view?.getQuestFk(data!!) },
            { code, info ->
                info?.let { view?.showToast(it) }
                code?.let { view?.operate(it) }
            }
        ) {
            view?.hideWaitDialog()
        }
    }
}
