/*
 * Fetches one page of the download list and passes it to getResourceList with isMore unchanged. On
 * failure, the message is toasted and the code is passed to operate, each only if it is non-null.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.ResourceEntity
import com.telvelin.mp.model.contract.ResourceContract

class ResourcePstImpl : ResourceContract.ResourcePresenter() {
    override fun reqResourceList(page: Int, count: Int,isMore:Boolean) {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["count"] = count.toString()
        Tools.setParams(map, "v1/download/list")
        // Shown before the request starts; the last block given to launchRequest hides it again.
        view?.showWaitDialog()
        launchRequest(
            {
                //执行网络请求
                ApiHelper.api("https://api.demo-app.example/")?.reqResourceDownsync(map)
            }, {
                view?.getResourceList(it!!,isMore)
            }, { code, msg ->
                msg?.apply { view?.showToast(this) }
                code?.apply { view?.operate(this) }
            }, {
                view?.hideWaitDialog()
            }
        )
    }

}
