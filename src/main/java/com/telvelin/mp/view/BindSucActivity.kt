/*
 * Confirms a completed binding by showing the PHONE extra; the complete button moves on to
 * RegSucActivity and finishes this screen, and the back key is ignored so that button is the way
 * out.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_bindsuc.*

class BindSucActivity : BaseActivity() {
    var phone = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_bindsuc
    }

    override fun initView(rootView: View) {
        if (intent.hasExtra("PHONE")) {
            phone = intent.getStringExtra("PHONE")!!
        }
        tvBindPhone.setText(phone)
        tvComp.setOnClickListener {
            startActivity(Intent(this, RegSucActivity::class.java))
            finish()
        }
    }

    override fun onError() {
        
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
