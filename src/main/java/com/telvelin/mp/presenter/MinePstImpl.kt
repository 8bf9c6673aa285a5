/*
 * Requests the user's profile and logout: each method fills a parameter map via Tools.setParams
 * with an endpoint path, then gives launchRequest an API call, a block passing the result to the
 * view, a failure block and an empty last block.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.contract.MineContract

class MinePstImpl : MineContract.MinePresenter(){
    override fun reqMineInfo() {
        val map = mutableMapOf<String,String>()
        Tools.setParams(map, "v1/user/my-info")
        launchRequest({
            ApiHelper
                .api("https://api.app.example/")?.reqMineInfosync(map)
        }, {
            //此处也是将后台数据赋给我们的 view
            view?.getMineInfo(it!!)
        }, {code, msg ->
            msg?.let { view?.showToast(it) }
            // A null message or code is skipped, so a failure may reach view.operate without a
            // toast.
            code?.let { view?.operate(it) }
        }, {

        })
    }

    override fun reqLogOut() {
        val map = mutableMapOf<String,String>()
        Tools.setParams(map, "v1/user/logout")
        launchRequest({
            ApiHelper
                .api("https://api.app.example/")?.reqLogOutsync(map)
        }, {
            //此处也是将后台数据赋给我们的 view
            view?.getLogOut(it!!)
        }, {code, msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        }, {
        })

    }
}
