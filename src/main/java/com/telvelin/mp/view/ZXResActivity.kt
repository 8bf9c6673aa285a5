/*
 * Shows the outcome after deregistration and returns to MainActivity, with FLAG_ACTIVITY_CLEAR_TOP
 * and an extra FLAG of 5, either when a 10-second countdown ends or when tv_goMain is tapped. The
 * countdown writes the remaining seconds into tv_goMain once a second. It is cancelled on tap and
 * in onDestroy, so only one of the two paths starts MainActivity.
 */
package com.telvelin.mp.view

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity

class ZXResActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_zxres
    }

    private var myCountDownTimer: MyCountDownTimer? = null
    override fun initView(rootView: View) {
        myCountDownTimer = MyCountDownTimer(10000, 1000, findViewById(R.id.tv_goMain), this)
        findViewById<TextView>(R.id.tv_goMain).setOnClickListener {
            myCountDownTimer!!.cancel()
            startActivity(
                Intent(this, MainActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                ).putExtra("FLAG", 5)
            )
            finish()
        }
        myCountDownTimer!!.start()
    }

    /**
     * 倒计时，结束后返回主页
     */
    private class MyCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        var view: TextView,
        var context: Activity
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the value, so 9,400 ms left shows 9.
            view.text = "${millisUntilFinished / 1000}秒后将返回登录页"

        }

        override fun onFinish() {
            context.startActivity(
                Intent(context, MainActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                ).putExtra("FLAG", 5)
            )
            context.finish()
        }

    }

    override fun onError() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onFinish cannot start MainActivity and finish this activity after it
        // is already destroyed.
        myCountDownTimer?.cancel()
    }
}
