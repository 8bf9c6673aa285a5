/*
 * Runs a sign-up screen that collects a phone number, password, verification code and an optional
 * inviter phone, checks them locally and passes them to the presenter. All tapped views registered
 * in initView are handled in onClick. The presenter answers through two callbacks. getPhoneCode
 * starts a 60 second countdown on the get-code button. getRegInfo stores the token and account
 * fields with SPStaticUtils and opens RegSucActivity. The password field accepts only ASCII
 * letters and digits, and its show/hide toggle appears only while the field is focused and not
 * empty. The countdown is cancelled in onDestroy.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.MyClickableSpan
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.LogEntity
import com.telvelin.mp.model.contract.RegContract
import com.telvelin.mp.presenter.RegPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToolsUtil

import java.util.Calendar

class RegActivity : BaseMvpActivity<RegContract.RegView, RegPstImpl>(), RegContract.RegView {
    override fun getLayoutId(): Int {
        return R.layout.activityreg
    }

    /**
     * Created in initView and started only from getPhoneCode. onDestroy reaches it with ?. so a
     * null value is skipped.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Together with MIN_CLICK_DELAY_TIME this throttles the get-code button. A tap counts only if
     * it comes more than 3000 ms after the last tap that counted.
     */
    private var lastClickTime: Long = 0// 上次点击的时间
    val MIN_CLICK_DELAY_TIME = 3000
    /**
     * Records the password field's focus, so the text watcher can apply the same visibility rule
     * as the focus listener.
     */
    private var pwdFocus = false
    private var invitation_mobile: String = ""

    override fun onError() {
    }

    override fun initView(rootView: View) {
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relaOut)
        findViewById<TextView>(R.id.tvOneLog).text = Html.fromHtml("已有账号？<font color='#0AB445'>去登录</font>")
        // 60000 ms in total with a tick every 1000 ms, so the button label counts down the seconds
        // for about one minute.
        myCountDownTimer = MyCountDownTimer(60000L * 1, 1000L, findViewById<TextView>(R.id.tvGetYzm))
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgChoice).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReg).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOneLog).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetYzm).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_pwd_sel).setOnClickListener(this)

        initTip()
        inputFilter()
        initListener()
    }

    private fun initListener() {
        // The focus listener and the text watcher apply the same rule, shown only when focused and
        // non-empty. One reacts to focus changes and the other to edits.
        findViewById<EditText>(R.id.etPwd).setOnFocusChangeListener { v, hasFocus ->
            pwdFocus = hasFocus
            if (hasFocus && findViewById<EditText>(R.id.etPwd).text.toString().isNotEmpty()) {
                findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.GONE
            }
        }
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (pwdFocus && s.toString().isNotEmpty() == true) {
                    findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.GONE
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    private fun inputFilter() {
        // Each inserted chunk must consist only of ASCII letters or digits. Returning "" drops the
        // whole chunk and returning null keeps it as typed. For example, pasting "ab1" is kept,
        // but "ab 1" is dropped entirely. Deletions have an empty source and always pass.
        findViewById<EditText>(R.id.etPwd).filters = arrayOf (InputFilter
        { source, start, end, dest, dstart, dend ->
            if (source.isNotEmpty()) {
                val str=source.toString()
                val regex="[0-9a-zA-Z]+"
                if (!Regex(regex).matches(str)){
                    return@InputFilter ""
                }
            }
            return@InputFilter null
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.imgBack -> finish()
            R.id.tvOneLog -> {
                // If isFastDoubleClick returns true, the screen shows a toast and stays open.
                if (ToolsUtil().isFastDoubleClick()) {
                    showToast("请不要重复点击")
                    return
                }
                finish()
            }
            R.id.imgChoice -> findViewById<ImageView>(R.id.imgChoice).isSelected =
                !findViewById<ImageView>(R.id.imgChoice).isSelected
            R.id.tvReg -> {
                val phone = findViewById<EditText>(R.id.etPhone).text.toString()
                // Only the phone is trimmed. The password and code are sent as typed, and the
                // inviter phone is sent unchecked, possibly empty.
                val mobile = phone.trim()
                val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
                val code = findViewById<EditText>(R.id.etYzm).text.toString()
                invitation_mobile = findViewById<EditText>(R.id.etYqPhone).text.toString()
                if (mobile.isEmpty()) {
                    showToast("手机号不能为空")
                    return
                }
                if (pwd.isEmpty()) {
                    showToast("密码不能为空")
                    return
                }
                if (code.isEmpty()) {
                    showToast("验证码不能为空")
                    return
                }
                // The agreement consent is the selected state of imgChoice, which is toggled by
                // its own click case above.
                if (!findViewById<ImageView>(R.id.imgChoice).isSelected) {
                    showToast("请先阅读并勾选隐私政策及服务协议")
                    return
                }
                // The stored PUSHID is sent along. presenter!! throws if no presenter is attached.
                presenter!!.reqRegInfo(
                    mobile,
                    pwd,
                    code,
                    invitation_mobile,
                    SPStaticUtils.getString("PUSHID")
                )
            }
            R.id.tvGetYzm -> {
                val phone = findViewById<EditText>(R.id.etPhone).text.toString()
                val curClickTime = Calendar.getInstance().timeInMillis
                // Example: a tap at 10000 ms after an accepted one at 7000 ms gives 3000, which is
                // not greater than 3000, so it shows the toast. A tap at 10500 ms gives 3500 and
                // is accepted. lastClickTime is updated before the empty-phone check, so a tap
                // with an empty phone still starts the 3 second window.
                if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = curClickTime
                    if (phone.isEmpty()) {
                        showToast("手机号不能为空")
                        return
                    }
                    // Unlike registration, this phone value is sent untrimmed.
                    presenter!!.reqPhoneCode(phone)
                } else {
                    showToast("请不要重复点击")
                }
            }
            R.id.img_pwd_sel -> {
                // Selected means the password is currently shown as plain text, so this tap masks
                // it again. In both branches setSelection moves the cursor back to the end after
                // the transformation changes.
                if (findViewById<ImageView>(R.id.img_pwd_sel).isSelected) {
                    findViewById<ImageView>(R.id.img_pwd_sel).isSelected = false
                    findViewById<EditText>(R.id.etPwd).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.etPwd)
                        .setSelection(findViewById<EditText>(R.id.etPwd).text.length)
                } else {
                    findViewById<ImageView>(R.id.img_pwd_sel).isSelected = true

                    findViewById<EditText>(R.id.etPwd).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.etPwd)
                        .setSelection(findViewById<EditText>(R.id.etPwd).text.length)
                }
            }
        }
    }

    private fun initTip() {
        val tip1 = SpannableString("我已认真阅读并同意")
        val tip2 = SpannableString("《Man Up隐私政策》")
        val tip3 = SpannableString("及")
        val tip4 = SpannableString("《Man Up服务协议》")
        val clickableSpan3: ClickableSpan = MyClickableSpan(this, "《Man Up隐私政策》")
        val clickableSpan4: ClickableSpan = MyClickableSpan(this, "《Man Up服务协议》")
        // The range 0..12 covers all 12 characters of tip2, so the whole bracketed title is
        // clickable. If the text gets shorter than 12, setSpan throws.
        tip2.setSpan(
            clickableSpan3,
            0,
            12,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tip4.setSpan(
            clickableSpan4,
            0,
            12,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tvXy).append(tip1)
        findViewById<TextView>(R.id.tvXy).append(tip2)
        findViewById<TextView>(R.id.tvXy).append(tip3)
        findViewById<TextView>(R.id.tvXy).append(tip4)
        // Without LinkMovementMethod the ClickableSpans in tvXy do not react to taps.
        findViewById<TextView>(R.id.tvXy).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getRegInfo(data: LogEntity) {
        // The token and account fields are stored under fixed keys before leaving. finish() then
        // takes this screen off the back stack, so going back from RegSucActivity does not return
        // here.
        SPStaticUtils.put("TOKEN", data.auth_token)
        SPStaticUtils.put("KEYSTORE", data.info.k)
        SPStaticUtils.put("CODE", data.info.code)
        SPStaticUtils.put("MOBILE", data.info.mobile)
        val intent = Intent(this@RegActivity, RegSucActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun getPhoneCode(data: Empty) {
        showToast("验证码已发送，可能会有延后请耐心等待")
        // The button is disabled straight away. The timer keeps it disabled on each tick until
        // onFinish enables it again.
        findViewById<TextView>(R.id.tvGetYzm).isClickable = false
        myCountDownTimer!!.start()
    }

    /**
     * Holds a reference to the button's TextView and rewrites its text, color and clickability on
     * every tick.
     */
    private class MyCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        tvTime: TextView
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        var view: TextView = tvTime
        override fun onTick(millisUntilFinished: Long) {
            view.isClickable = false
            // Integer division of the remaining milliseconds, for example 59400 gives "59s".
            view.text = "${millisUntilFinished / 1000}s"
            view.setTextColor(Color.parseColor("#AAAAAA"))
        }

        override fun onFinish() {
            view.text = "重新获取"
            view.isClickable = true
            view.setTextColor(Color.parseColor("#0AB445"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending ticks from writing to this activity's views after it is
        // destroyed.
        myCountDownTimer?.cancel()
    }
}
