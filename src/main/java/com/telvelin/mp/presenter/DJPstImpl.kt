/*
 * Sends three requests to one API host and hands each result to the nullable view. Each method
 * fills a string map, passes it with an endpoint path to Tools.setParams, shows a wait dialog,
 * then gives launchRequest a request lambda, a success handler, an error handler and a last lambda
 * that hides the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.contract.DJContract

class DJPstImpl : DJContract.DJPresenter() {
    override fun reqDjSure() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/book/book-confirm")
        view?.showWaitDialog()
        launchRequest({ ApiHelper.api("https://api.service.example/")?.reqSureDjAsync(map) },
                { data: DJImgEntity? ->
                    view?.getDjSure(data)
                }, { code: Int?, msg: String? ->
            msg?.let { view?.showToast(msg) }
            // The error handler shows the message as a toast and passes the code to view.operate,
            // skipping each step when its value is null.
            code?.let { view?.operate(code) }
        }, { view?.hideWaitDialog() })
    }

    override fun reqAddressArea() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/common/area-list")
        view?.showWaitDialog()
        launchRequest({ ApiHelper.api("https://api.service.example/")?.reqAddressAreaListsync(map) },
                { data: AddressListEntity? ->
                    view?.getAddressArea(data!!)
                }, { code: Int?, msg: String? ->
            msg?.let { view?.showToast(msg) }
            code?.let { view?.operate(code) }
        }, { view?.hideWaitDialog() })
    }

    override fun reqDjOperate(sex: Int, birthday: String, real_name: String, address: String, city_shop: String) {
        val map = HashMap<String, String>()
        // The form fields go into the map before Tools.setParams runs; sex is sent as a decimal
        // string, so 1 becomes "1".
        map["sex"] = sex.toString()
        map["birthday"] = birthday
        map["real_name"] = real_name
        map["address"] = address
        map["city_shop"] = city_shop
        Tools.setParams(map, "v1/book/book")
        view?.showWaitDialog()
        launchRequest({ ApiHelper.api("https://api.service.example/")?.reqDjOperatesync(map) },
                { data: EmptyEntity? ->
                    view?.getDjOperateRes(data!!)
                }, { code: Int?, msg: String? ->
            msg?.let { view?.showToast(msg) }
            code?.let { view?.operate(code) }
        }, { view?.hideWaitDialog() })
    }
}
