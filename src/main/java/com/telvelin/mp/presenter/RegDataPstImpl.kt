/*
 * Fetches province, age, total-count and message lists for its view, sends a message, and requests
 * an invite code. Each method fills a string map, passes it to Tools.setParams with an endpoint
 * path, then gives launchRequest four lambdas. These are the API call on ApiHelper's client, a
 * success handler that forwards the result to the view, an error handler, and a final handler.
 * Only the send and invite methods show a wait dialog, which their final handler hides.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.RegDataContract

class RegDataPstImpl : RegDataContract.RegDataPresenter() {
    override fun reqProvList(sort: String) {
        val map= HashMap<String,String>()
        // The sort value is the only caller-supplied parameter for this request.
        map["sort"]=sort
        Tools.setParams(map,"v1/book/city-list")
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqProvListsync(map)},{
            // toMutableList hands the view a new mutable list built from the response.
            view?.getProvList(it!!.toMutableList())
        },{c, msg ->
            msg?.let{view?.showToast(it)}
            // A null code skips operate, so an error may produce only the toast, or nothing if the
            // message is null too.
            c?.let{
                view?.operate(it)
            }
        },{
        })
    }

    override fun reqAgeList(sort: String) {
        val map= HashMap<String,String>()
        map["sort"]=sort
        Tools.setParams(map,"v1/book/age-list")
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqAgeListsync(map)},{
            view?.getAgeList(it!!.toMutableList())
        },{c, msg ->
            msg?.let{view?.showToast(it)}
            c?.let{
                view?.operate(it)
            }
        },{
        })
    }

    override fun reqRegTotalNum() {
        val map= HashMap<String,String>()
        // No caller-supplied values here; setParams gets an empty map with the endpoint path.
        Tools.setParams(map,"v1/book/sex-data")
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqTotalNumsync(map)},{
            view?.getRegTotalNum(it!!)
        },{c, msg ->
            msg?.let{view?.showToast(it)}
            c?.let{
                view?.operate(it)
            }
        },{
        })
    }

    override fun reqDmList() {
        val map= HashMap<String,String>()
        Tools.setParams(map,"v1/book/pop-list")
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqDmListsync(map)},{
            view?.getDmList(it!!.toMutableList())
        },{c, msg ->
            msg?.let{view?.showToast(it)}
            c?.let{
                view?.operate(it)
            }
        },{
        })
    }

    override fun reqSendDm(message:String) {
        val map= HashMap<String,String>()
        map["message"]=message
        Tools.setParams(map,"v1/book/pop-send")
        // The dialog is shown before launchRequest, so it is already up while the send runs.
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqSendDmsync(map)},{
            view?.getSendDmRes(it!!)
        },{c, msg ->
            msg?.let{view?.showToast(it)}
            c?.let{
                view?.operate(it)
            }
        },{
            // The hide sits in the last lambda rather than in the success or error handler, so it
            // is written once for both outcomes.
            view?.hideWaitDialog()
        })
    }

    override fun reqYqCode() {
        val map= HashMap<String,String>()
        Tools.setParams(map,"v1/invite/invite")
        // Same wait-dialog pairing as reqSendDm, closed in the final lambda below.
        view?.showWaitDialog()
        launchRequest({ApiHelper.api("https://api.app.example/")?.reqYqCodesync(map)},{
            view?.getYqCode(it!!)
        },{c, msg ->
            msg?.let{view?.showToast(it)}
            c?.let{
                view?.operate(it)
            }
        },{
            view?.hideWaitDialog()
        })
    }
}
