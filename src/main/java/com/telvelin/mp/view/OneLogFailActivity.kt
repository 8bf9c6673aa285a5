/*
 * Shows one of two variants of a screen, picked by the integer "TYPE" extra, and closes on any of
 * its three buttons. Each variant posts the "FLUSHONELOG" string on LiveEventBus from exactly one
 * button before finishing, so an observer of that key can react, while the other buttons just
 * close the screen.
 */
package com.telvelin.mp.view

import android.view.View
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_onefaillog.*

class OneLogFailActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_onefaillog
    }

    override fun onError() {
    }

    // Stays 0 when no "TYPE" extra is given; every nonzero value selects the second variant.
    var type = 0
    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        if (intent.hasExtra("TYPE")) {
            type = intent.getIntExtra("TYPE", 0)
        }
        // Only the texts and images differ between variants; the click handlers below branch on
        // the same value.
        if (type == 0) {
            tvGoReg.text = "注册"
            tvLogBtn.text = "账号密码登录"
            imgText.setImageResource(R.mipmap.dl_text)
            findViewById<ImageView>(R.id.view).setImageResource(R.mipmap.top_logbg)
        } else {
            tvGoReg.text = "登录"
            tvLogBtn.text = "刷新重试"
            imgText.setImageResource(R.mipmap.zc_text)
            findViewById<ImageView>(R.id.view).setImageResource(R.mipmap.top_regbg)
        }
        imgBack.setOnClickListener(this)
        tvLogBtn.setOnClickListener(this)
        tvGoReg.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The buttons swap roles between variants: with type 0 tvGoReg posts the event and
            // tvLogBtn only closes, otherwise tvLogBtn posts and tvGoReg only closes.
            R.id.tvLogBtn -> {
                if (type == 0) {
                    finish()
                } else {
                    LiveEventBus.get<String>("FLUSHONELOG").post("FLUSHONELOG")
                    finish()
                }
            }
            R.id.imgBack -> {
                finish()
            }
            R.id.tvGoReg -> {
                if (type == 0) {
                    LiveEventBus.get<String>("FLUSHONELOG").post("FLUSHONELOG")
                    finish()
                } else {
                    finish()
                }
            }
        }
    }

}
