/*
 * Fetches the medal list from the v1/medal/my-medal endpoint behind a wait dialog and hands it to
 * the view; a failure raises a toast and passes its code to operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.MedalContract

class MedalPstImpl : MedalContract.MedalPresenter() {

    override fun reqXzList() {


        val map = HashMap<String, String>()

        Tools.setParams(map, "v1/medal/my-medal")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.app.example/")?.reqMedalListsync(map) },
            {
                // The !! throws if the response is null instead of passing null to getXzList.
                view?.getXzList(it!!)
            },
            { code, msg ->
                msg?.let { view?.showToast(it) }
                code?.let { view?.operate(code) }
            },
            {
                view?.hideWaitDialog()
            })

    }
}
