/*
 * Receives callbacks from an RxFFmpeg run on the activity's selected video, logging progress and
 * the size of the file at selVideoPath when it finishes, then calling the presenter's reqSec.
 */
package com.telvelin.mp.view

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File

class VideoYsFFmpegListener(val activity: X5WebViewActivity) : RxFFmpegInvoke.IFFmpegListener {

    override fun onFinish() {
        Log.e("lllll", "onFinish  " + File(activity.selVideoPath).length())

        val mainLooper = Looper.getMainLooper()
        // The handler is bound to the main looper, so reqSec runs on the main thread rather than
        // the FFmpeg callback thread.
        val handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                //切回主线程后发起请求
                activity.presenter!!.reqSec()
            }
        }
        handler.sendEmptyMessage(0)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        Log.e("lllll", "onProgress  " + progress + "     " + progressTime + " ")
    }

    override fun onCancel() {

    }

    override fun onError(message: String?) {

    }
}
