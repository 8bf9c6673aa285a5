/*
 * Loads the study list: an empty map goes to Tools.setParams with its path, then launchRequest
 * runs the call while a wait dialog shows until the last callback hides it.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.StudyContract

class StudyPstImpl : StudyContract.StudyPresenter() {
    override fun reqStudyList() {
        val map = hashMapOf<String, String>()
        Tools.setParams(map, "v1/video/study")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.app.example/")?.reqStudysync(map)
        }, {
            view?.getStudyList(it!!)
        }, { code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        }, {
            view?.hideWaitDialog()
        })
    }


}
