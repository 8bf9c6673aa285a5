/*
 * Requests the mother list and share settings over the API and hands each result, message or error
 * code to the view, if one is attached.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.MotherContract

class MotherPstImpl ():MotherContract.MotherPresenter(){


    override fun reqMotherList() {
        val params = HashMap<String, String>()
        Tools.setParams(params, "v1/study/mother")
        // The last lambda passed to launchRequest hides this dialog again.
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.mother-app.example/")
                ?.reqMotherListsync(params)
        },{ t ->
            view?.getMotherList(t!!)
        },{ code, msg ->
            msg?.let {
                // A toast shows only when a message came back, and operate runs only when a code
                // did.
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },{
            view?.hideWaitDialog()
        })
    }

    override fun reqShareController(type:Int) {
        val params = HashMap<String,String>()
        // The type is sent as a string, so 2 becomes "2".
        params["type"] = type.toString()
        Tools.setParams(params,"v1/common/share")
        // No wait dialog is shown here, so the last lambda is empty.
        launchRequest({
            ApiHelper.api("https://api.mother-app.example/")
                ?.reqShareControllersync(params)
        },{
            view?.getShareController(it!!)
        },{ code, msg ->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },{
        })
    }


}
