/*
 * Drives the account deregistration screen through a fixed sequence of overlays: the user ticks
 * the notice checkbox, confirms in the relaZXSure panel, then enters a reason in the relaZXReasion
 * panel. The reason goes to the presenter through reqZxSq, and the presenter's success callback
 * getZxSqRes hides the reason panel, opens ZXResActivity and closes this screen. The checkbox
 * state is kept only in the selected flag of imgZXChoice, which the exit button reads before
 * showing the confirm panel. Input to the reason field passes an emoji filter and a 20-character
 * cap, with a live counter beside it.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.MyClickableSpan
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.contract.ZXAccountContract
import com.telvelin.mp.presenter.ZXAccountPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil

class ZXAccountActivity : BaseMvpActivity<ZXAccountContract.ZXAccountView, ZXAccountPstImpl>(),
    ZXAccountContract.ZXAccountView {
    private var reason = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_zxacout
    }

    override fun initView(rootView: View) {
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relaOut)
        initTip()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.imgZXChoice).setOnClickListener {
            findViewById<ImageView>(R.id.imgZXChoice).isSelected = !findViewById<ImageView>(R.id.imgZXChoice).isSelected
        }
        findViewById<TextView>(R.id.tv_exit_login).setOnClickListener {
            if (!findViewById<ImageView>(R.id.imgZXChoice).isSelected) {
                ToastUtil(this, "请先阅读并勾选Man Up注销须知").show()
                return@setOnClickListener
            }
            findViewById<RelativeLayout>(R.id.relaZXSure).visibility = View.VISIBLE
        }
        //设置注销原因的输入
        findViewById<EditText>(R.id.etZxReason).filters = arrayOf<InputFilter>(
            EmojiInputFilter(),
            InputFilter.LengthFilter(20)
        )
        //注销原因输入字数的监听
        findViewById<EditText>(R.id.etZxReason).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter tracks the already filtered text, e.g. seven characters show 7/20.
                findViewById<TextView>(R.id.tvReasNum).text = "${s!!.length}/20"
            }
        })

        findViewById<TextView>(R.id.tvCancle).setOnClickListener { findViewById<RelativeLayout>(R.id.relaZXReasion).visibility = View.GONE }
        // An empty listener makes this overlay consume taps so they do not fall through to the
        // views beneath; relaZXSure gets the same treatment below.
        findViewById<RelativeLayout>(R.id.relaZXReasion).setOnClickListener { }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            reason = findViewById<EditText>(R.id.etZxReason).text.toString()
            // Only an empty string is rejected; a reason made of spaces is sent as typed.
            if (reason.length == 0) {
                ToastUtil(this, "请填写注销原因").show()
                return@setOnClickListener
            }
            getPresenter()?.reqZxSq(reason)
        }
        findViewById<RelativeLayout>(R.id.relaZXSure).setOnClickListener { }
        findViewById<TextView>(R.id.tvFq).setOnClickListener {
            //fq zx
            findViewById<RelativeLayout>(R.id.relaZXSure).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvSureZx).setOnClickListener {
            findViewById<RelativeLayout>(R.id.relaZXSure).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relaZXReasion).visibility = View.VISIBLE
        }
    }

    /**
     * 禁止输入表情等特殊字符
     */
    inner class EmojiInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Each inserted char is checked by its Unicode category; returning an empty string
            // drops the whole insertion, while null keeps it unchanged. An emoji outside the basic
            // plane arrives as a surrogate pair, so its first half already matches SURROGATE;
            // pasting two letters followed by such an emoji therefore inserts nothing, letters
            // included.
            if (start < end) {
                for (i in start until end) {
                    val type =
                        Character.getType(source[i])
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                        showToast("不能输入特殊字符")
                        return ""
                    }
                }
            }
            return null
        }
    }

    override fun onError() {
    }

    private fun initTip() {
        val spZxtx = SpannableString("我已阅读并同意")
        val spVipTx = SpannableString("《Man Up注销须知》")
        // The range 0 to 12 is the full length of the bracketed title, so all of it is clickable
        // and the text appended before it stays plain.
        spVipTx.setSpan(
            MyClickableSpan(this, "《Man Up注销须知》"),
            0,
            12,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvLogXy).append(spZxtx)
        findViewById<TextView>(R.id.tvLogXy).append(spVipTx)
        findViewById<TextView>(R.id.tvLogXy).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getZxSqRes(data: Empty) {
        findViewById<RelativeLayout>(R.id.relaZXReasion).visibility = View.GONE
        startActivity(Intent(this, ZXResActivity::class.java))
        finish()
    }
}
