/*
 * Shows the outcome of a binding attempt from intent extras: BINDINFO text with each "</br>"
 * turned into a line break, and ISBINDSUC picking the success or failure title and icon. The back
 * icon and the bottom button both just close the screen.
 */
package com.telvelin.mp.view

import android.view.View
import android.widget.RelativeLayout
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_bindresl.*

class BindResActivity : BaseActivity() {
    private var bindResTips = ""
    private var isSuc = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_bindresl
    }

    override fun initView(rootView: View) {
        //获取布局控件
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        //将标题和状态栏的布局融为一体
        this.setAppBarView(relaOut)

        if (intent.hasExtra("BINDINFO")) {
            bindResTips = intent.getStringExtra("BINDINFO")!!
        }
        if (intent.hasExtra("ISBINDSUC")) {
            isSuc = intent.getIntExtra("ISBINDSUC", 1)
        }
        // ISBINDSUC defaults to 1, so a missing extra shows success; any value other than 1 or 2
        // leaves title, content and icon as laid out.
        when (isSuc) {
            1 -> {
                tvContent.setText(bindResTips.replace("</br>", "\n"))
                tvBindRes.setText("绑定成功")
                imgIcon.setBackgroundResource(R.mipmap.hover_icon)
            }
            2 -> {
                tvContent.setText(bindResTips.replace("</br>", "\n"))
                tvBindRes.setText("绑定失败")
                imgIcon.setBackgroundResource(R.mipmap.sb_icon)
            }

        }
        imgBack.setOnClickListener {
            finish()
        }

        tvBackYqjl.setOnClickListener {
            finish()
        }
    }

    override fun onError() {

    }
}
