/*
 * Fetches invite-code, profile, profile-update and upload-token data for a view and hands each
 * result back to it. Each request method builds a string map and passes it, with the endpoint
 * path, to Tools.setParams. It then gives launchRequest four blocks: a request, a success block
 * that hands the result to the view, an error block that shows any message and passes any code to
 * view.operate, and a final block. The invite-code and token requests show a wait dialog first and
 * hide it in that final block; the other two use no dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.PerInfoContract

class PerInfoPstImpl : PerInfoContract.PerInfoPresenter(){
    /**
     * The count is not put into the request map; it is only passed back with the result to
     * getYqCode.
     */
    override fun reqYqCode(book_info_modify_count: Int) {
        val map = HashMap<String,String>()
        Tools.setParams(map, "v1/invite/invite")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqYqCodesync(map)
        }, { _, t ->
            view?.getYqCode(t!!, book_info_modify_count)
        }, { _, code, msg ->
            msg?.let {
                view?.showToast(it)
            }
            // Code and msg are checked separately, so an error carrying both shows a toast and
            // also calls operate.
            code?.let {
                view?.operate(it)
            }
        }, {
            view?.hideWaitDialog()
        })
    }

    override fun reqMineInfo() {
        val map = HashMap<String,String>()
        Tools.setParams(map,"v1/user/my-info")
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqMineInfosync(map)
        },{ _, t ->
            view?.getMineInfo(t!!)
        },{ _, code, msg ->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },{
        })
    }

    override fun reqEditInfo(nickname: String, signature: String, head_icon: String) {
        val map = HashMap<String,String>()
        // setParams receives the map with these three fields already in it.
        map["nickname"] = nickname
        map["signature"] = signature
        map["head_icon"] = head_icon
        Tools.setParams(map,"v1/user/update-info")
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqEditPerInfosync(map)
        },{ _,data->
            view?.getEditInfoRes(data!!)
        },{ _,code,msg->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },{
        })
    }

    override fun reqSec() {
        val map = HashMap<String,String>()
        Tools.setParams(map,"v1/upload/sts-token")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.service.example/")?.reqStstokensync(map)
        },{ _, t ->
            view?.getSec(t!!)
        },{ _, code, msg ->
            msg?.let {
                view?.showToast(it)
            }
            code?.let {
                view?.operate(it)
            }
        },{
            view?.hideWaitDialog()
        })
    }
}
