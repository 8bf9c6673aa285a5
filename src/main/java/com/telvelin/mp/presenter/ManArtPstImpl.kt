/*
 * Fetches article data from the v1/article/man-up endpoint and hands it to the view; a failure
 * shows its message as a toast and passes its code to operate.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.ManArtContract

class ManArtPstImpl: ManArtContract.ManArtPresenter() {

    override fun reqManArtInfo() {

        val map = HashMap<String, String>()

        Tools.setParams(map, "v1/article/man-up")

        launchRequest(
            {ApiHelper.api("https://api.app.example/")?.reqManArtsync(map)},
            {
                    // The !! throws if the result is null rather than passing null to the view.
                    view?.getManArtInfo(it!!)
                 },
            {
                    code, msg ->
                msg?.let {view?.showToast(it)}
                code?.let {view?.operate(code)}
            },
            {
            })

    }

}
