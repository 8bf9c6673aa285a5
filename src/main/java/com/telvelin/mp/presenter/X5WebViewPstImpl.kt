/*
 * Fetches upload credentials for a web-view screen. reqStsToken and reqSec both read the stored
 * TOKEN, show a wait dialog, and then call the shared stsToken helper. The two differ only in the
 * dialog text and in which view callback receives the credentials. The caller must show the wait
 * dialog before calling stsToken, because stsToken's last block is what hides it.
 */
package com.telvelin.mp.presenter

import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.contract.X5WebViewContract

class X5WebViewPstImpl : X5WebViewContract.X5WebViewPresenter() {
    override fun reqStsToken() {
        val params: HashMap<String, String> = hashMapOf()
        val token = SPStaticUtils.getString("TOKEN")
        params["token"] = token
        getView()?.showWaitDialog()
        // getView() is read again inside the callback, so if no view is attached when the result
        // arrives, the result is dropped.
        stsToken(params) { getView()?.getStsInfo(it) }
    }

    override fun reqSec() {
        val params: HashMap<String, String> = hashMapOf()
        val token = SPStaticUtils.getString("TOKEN")
        params["token"] = token
        // Unlike reqStsToken, this dialog carries a text, and the same final block in stsToken
        // hides both.
        getView()?.showWaitDialog("上传中")
        stsToken(params) { getView()?.getSec(it) }
    }

    /** Sends v1/upload/sts-token and hands the credentials on; the wait dialog shown by the caller is hidden at the end. */
    private fun stsToken(params: HashMap<String, String>, onToken: (StsTokenEntity) -> Unit) {
        // The path is added after the caller has put the token in, so the map holds both when it
        // is sent.
        Tools.setParams(params, "v1/upload/sts-token")
        launchRequest({
            ApiHelper.api("https://api.app-backend.example/")?.reqStstokensync(params)
        }, { data ->
            onToken(data!!)
        }, { errorCode, errorMsg ->
            errorMsg?.let { getView()?.showToast(it) }
            errorCode?.let { getView()?.operate(it) }
        }, {
            getView()?.hideWaitDialog()
        })
    }

    override fun reqUploadVideo(vid: String) {
        val params: HashMap<String, String> = hashMapOf()
        val token = SPStaticUtils.getString("TOKEN")
        params["token"] = token
        params["vid"] = vid
    }

    override fun reqMainTj(access_token: String, is_quit: Int, position: String) {
        val params: HashMap<String,String> = hashMapOf()
        params["access_token"] = access_token
        params["is_quit"] = is_quit.toString()
        params["position"] = position
    }

}
