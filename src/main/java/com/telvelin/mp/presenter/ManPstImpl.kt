/*
 * Loads hot article data from the v1/article/man endpoint behind a wait dialog, then hands the
 * result to the view or reports a failure as a toast plus an operate call.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.ManContract

class ManPstImpl : ManContract.ManPresenter() {

    override fun reqHotArtInfo() {

        val map = HashMap<String, String>()

        Tools.setParams(map, "v1/article/man")

        // The last lambda passed to launchRequest hides this dialog.
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.app.example/")?.reqHotArtsync(map) },
            {
                view?.getHotArtInfo(it!!)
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
