/*
 * Requests one page of stock bill records: page and count become string parameters,
 * Tools.setParams receives them with a path, and launchRequest runs the call between showing and
 * hiding the wait dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.StockContract

class StockPstImpl : StockContract.StockPresenter() {
    override fun reqGqJsStock(page:Int, count:Int,isMore:Boolean) {
        val map = hashMapOf<String,String>().apply {
            put("page",page.toString())
            put("count",count.toString())
        }
        Tools.setParams(map, "v1/user-account/bill-stock")
        view?.showWaitDialog()
        launchRequest({
            ApiHelper.api("https://api.app.example/")?.reqGqJsStocksync(map)
        },{
            // isMore goes to the view unchanged along with the result, and the !! there throws if
            // that result is null.
            view?.getGqJsStock(it!!,isMore)
        },{code,msg ->
            msg?.let { view?.showToast(it) }
            code?.let { view?.operate(it) }
        },{
            view?.hideWaitDialog()
        })
    }

}
