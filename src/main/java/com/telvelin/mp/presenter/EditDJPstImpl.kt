/*
 * Issues the edit screen's four server requests and hands each result back to the attached view.
 * Every method fills a string map, passes it with an endpoint path to Tools.setParams, then calls
 * launchRequest with four lambdas: the API call, a success handler that forwards the body to the
 * view, an error handler, and a last lambda. Each error handler shows a non-null message as a
 * toast and passes a non-null code to view.operate. Every view call goes through view?, so nothing
 * reaches the UI when no view is attached.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.contract.EditDJContract

class EditDJPstImpl :EditDJContract.EditDJPresenter(){
    /**
     * Unlike the other three requests, this one shows no wait dialog and leaves its last lambda
     * empty.
     */
    override fun reqMineInfo() {
        val params = HashMap<String, String>()
        Tools.setParams(params,"v1/user/my-info")
        launchRequest({
            ApiHelper.api("https://api.mp-service.example/")?.reqMineInfosync(params)
        },{
            view?.getMineInfo(it!!)
        },{ code, msg ->
            if (msg != null) {
                view?.showToast(msg)
            }
            if (code != null) {
                view?.operate(code)
            }
        },{
        })
    }

    /**
     * Sex is sent as its decimal string, so 1 becomes "1"; the other four values go into the map
     * unchanged under their parameter names.
     */
    override fun reqDjOperate(sex: Int, birthday: String, real_name: String, address: String, city_shop: String) {
        val params = HashMap<String, String>()
        params["sex"] = sex.toString()
        params["birthday"] = birthday
        params["real_name"] = real_name
        params["address"] = address
        params["city_shop"] = city_shop
        Tools.setParams(params,"v1/book/book-info-modify")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.mp-service.example/")?.reqEditDjOperatesync(params)
        },{
            view?.getDjOperateRes(it!!)
        },{ code, msg ->
            if (msg != null) {
                view?.showToast(msg)
            }
            if (code != null) {
                view?.operate(code)
            }
        },{
            // Hides the wait dialog that was shown just before launchRequest.
            view?.hideWaitDialog()
        })
    }

    override fun reqAddressArea() {
        val params = HashMap<String, String>()
        Tools.setParams(params,"v1/common/area-list")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.mp-service.example/")?.reqAddressAreaListsync(params)
        },{
            view?.getAddressArea(it!!)
        },{ code, msg ->
            if (msg != null) {
                view?.showToast(msg)
            }
            if (code != null) {
                view?.operate(code)
            }
        },{
            view?.hideWaitDialog()
        })
    }

    override fun reqDjSure() {
        val params = HashMap<String, String>()
        Tools.setParams(params,"v1/book/book-confirm")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.mp-service.example/")?.reqSureDjAsync(params)
        },{
            // Unlike the other success handlers, this one forwards it without a non-null
            // assertion.
            view?.getDjSure(it)
        },{ code, msg ->
            if (msg != null) {
                view?.showToast(msg)
            }
            if (code != null) {
                view?.operate(code)
            }
        },{
            view?.hideWaitDialog()
        })
    }
}
