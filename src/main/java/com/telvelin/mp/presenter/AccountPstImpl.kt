/*
 * Loads account main data: fills a parameter map for the index path, shows a wait dialog, and
 * passes success data or an error message and code to the view.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.MainAccountEntity
import com.telvelin.mp.model.contract.AccountContract

class AccountPstImpl : AccountContract.AccountPresenter(){
    override fun reqAccountMain() {
        val map = HashMap<String,String>()
        Tools.setParams(map,"v1/user-account/index")
        // The trailing lambda given to launchRequest hides this dialog.
        getView()?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqAccountMainsync(map)},
            {data ->
                getView()?.getAccountMain(data!!)
            },
            { code,msg ->
                msg?.let { getView()?.showToast(it) }
                code?.let { getView()?.operate(it) }
            }) {getView()?.hideWaitDialog()}
    }
}
