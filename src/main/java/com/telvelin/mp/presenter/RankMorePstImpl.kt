/*
 * Sends a paged team rank-list request. The parameters go into a string map, which is passed to
 * Tools.setParams with the endpoint path and then fetched through launchRequest while a wait
 * dialog is shown. The result goes to the view along with isMore.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.RankMoreContract

class RankMorePstImpl : RankMoreContract.RankMorePresenter() {
    override fun reqRank(phase: String, type: String, page: Int, limit: Int, isMore: Boolean) {
        val map = HashMap<String, String>()
        map["phase"] = phase
        map["type"] = type
        // The map holds only strings, so page and limit are sent as their decimal text.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        Tools.setParams(map, "v1/team/rank-list")
        getView()?.showWaitDialog()
        launchRequest(tryBlock = {
            ApiHelper.api("https://api.service.example/")?.reqRanksync(map)
        }, success = {
            getView()?.getRankRes(it!!, isMore)
        }, error = { code, message ->
            if (message != null) {
                getView()?.showToast(message)
            }
            if (code != null) {
                // The message and code checks are separate, so one error can cause both a toast
                // and an operate call.
                getView()?.operate(code)
            }
        }, complete = { getView()?.hideWaitDialog() })
    }
}
