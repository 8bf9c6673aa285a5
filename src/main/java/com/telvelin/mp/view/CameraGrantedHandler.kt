/*
 * Hides the activity's wait dialog whenever any message arrives, running on the looper passed in.
 */
package com.telvelin.mp.view

import android.os.Handler
import android.os.Looper
import android.os.Message

class CameraGrantedHandler(val activity: X5WebViewActivity,looper:Looper): Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        activity.hideWaitDialog()
    }
}
