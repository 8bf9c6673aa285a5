/*
 * Runs a login by phone number and SMS code. The user fills the phone and code fields, ticks the
 * agreement box and taps login, which asks the presenter for a check first. The presenter answers
 * through the view callbacks: getZxCheck either shows a confirmation dialog or goes straight to
 * reqCodeLog, and the dialog's OK path reaches reqCodeLog through reqFqZx and getFqZxRes. The
 * mobile and password fields are shared by the login tap and these callbacks, so the tap must set
 * them before any callback reads them. Code requests are limited to one every three seconds, and a
 * sent code locks the button for a 60-second countdown.
 */
package com.telvelin.mp.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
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
import com.blankj.utilcode.util.SPStaticUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomZxDialog
import com.telvelin.mp.api.widget.MyClickableSpan
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.LogEntity
import com.telvelin.mp.model.contract.LogContract
import com.telvelin.mp.presenter.LogPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import java.util.Calendar

/**
 * 验证码登录
 * */
class LogYzmActivity : BaseMvpActivity<LogContract.LogView, LogPstImpl>(), LogContract.LogView {
    //上次点击时间
    private var lastClickTime: Long = 0
    //按钮间隔
    val MIN_CLICK_DELAY_TIME = 3000
    //定时器
    private var myCountDownTimer: MyCountDownTimer? = null
    private var pwdFocus = false
    //记录手机号、验证码
    private var mobile = ""
    /**
     * Holds the typed SMS code, not a password; it is passed as the code argument to reqZxCheck,
     * reqFqZx and reqCodeLog.
     */
    private var password = ""
    //弹窗
    private var customZxDialog: CustomZxDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_yzmlog
    }

    override fun initView(rootView: View) {
        setAppBarView(findViewById<RelativeLayout>(R.id.relaOut))

        // Counts down 60 seconds in one-second ticks on tvGetCode; it is built here so that the
        // non-null assertion in getPhoneCode finds it.
        myCountDownTimer = MyCountDownTimer(60 * 1000L, 1000, findViewById(R.id.tvGetCode))

        //点击事件
        initTip()
        initListener()
    }

    //监听
    private fun initListener() {
        //返回
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        //勾选
        findViewById<ImageView>(R.id.imgLogChoice).setOnClickListener { it.isSelected = !it.isSelected }
        //登录
        findViewById<TextView>(R.id.tvLogBtn).setOnClickListener {
            //判断是否勾选
            if (!findViewById<ImageView>(R.id.imgLogChoice).isSelected) {
                // The agreement check runs before the field checks, so an unticked box is reported
                // even when both fields are empty.
                ToastUtil(this, "请先阅读并勾选隐私政策及服务协议").show()
                return@setOnClickListener
            }
            // The phone is trimmed, so a phone made only of spaces becomes empty and is rejected
            // below; the code is taken untrimmed.
            mobile = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            password = findViewById<EditText>(R.id.etPwdOrCode).text.toString()
            if (mobile.isEmpty()) {
                ToastUtil(this, "手机号不能为空").show()
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                ToastUtil(this, "验证码不能为空").show()
                return@setOnClickListener
            }
            // The result arrives in getZxCheck, which decides between the dialog and a direct
            // login.
            presenter?.reqZxCheck(mobile, "", password)
        }
        //注册
        findViewById<TextView>(R.id.tvGoReg).setOnClickListener { startActivity(Intent(this, RegActivity::class.java)) }
        //返回
        findViewById<TextView>(R.id.tvYzmLog).setOnClickListener { finish() }
        //获取验证码
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            // This local shadows the field and is not trimmed, so here a phone of only spaces
            // passes the empty check.
            val mobile = findViewById<EditText>(R.id.etPhone).text.toString()

            val currentTime = Calendar.getInstance().timeInMillis
            // Example: a click at 10000 ms is accepted, a click at 12500 ms (gap 2500) gets the
            // repeat toast, and a click at 13001 ms (gap 3001) is accepted; a gap of exactly 3000
            // is refused. lastClickTime is updated before the empty check, so an empty-phone click
            // also starts the window.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime
                if (mobile.isEmpty()) {
                    showToast("手机号不能为空")
                    return@setOnClickListener
                }

                // The reply comes back through getPhoneCode, which starts the countdown.
                presenter!!.reqPhoneCode(mobile)
            } else {
                showToast("请不要重复点击")
            }
        }

        //监听输入框
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is marked selected with white text only while both fields are
                // non-empty. This is visual only: the click handler still runs and re-checks the
                // fields itself.
                if (findViewById<EditText>(R.id.etPhone).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etPwdOrCode).text.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.tvLogBtn).isSelected = true
                    findViewById<TextView>(R.id.tvLogBtn).setTextColor(resources.getColor(R.color.white))
                } else {
                    findViewById<TextView>(R.id.tvLogBtn).isSelected = false
                    findViewById<TextView>(R.id.tvLogBtn).setTextColor(resources.getColor(R.color.white_50))
                }
            }

        })
        findViewById<EditText>(R.id.etPwdOrCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirrors the phone watcher, so an edit to either field refreshes the button
                // state.
                if (findViewById<EditText>(R.id.etPhone).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etPwdOrCode).text.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.tvLogBtn).isSelected = true
                    findViewById<TextView>(R.id.tvLogBtn).setTextColor(resources.getColor(R.color.white))
                } else {
                    findViewById<TextView>(R.id.tvLogBtn).isSelected = false
                    findViewById<TextView>(R.id.tvLogBtn).setTextColor(resources.getColor(R.color.white_50))
                }
            }

        })
    }

    //弹窗
    fun showZxPop() {
        // A new dialog is built on every call and replaces the stored reference.
        customZxDialog = CustomZxDialog(this, R.style.MyDialog, R.layout.pop_zxts)
        customZxDialog!!.showChooseDialog(object : CustomZxDialog.OnBtnClickListener {
            override fun onOkClick() {
                // Confirms with the stored phone and code; the reply goes to getFqZxRes, and the
                // dialog is not dismissed on this path.
                presenter?.reqFqZx(mobile, "", password, "", false)
            }

            override fun onCancleClick() {
                customZxDialog!!.dismiss()
            }

        })
        setFinishOnTouchOutside(false)
        customZxDialog!!.show()
    }

    //输入限制
    private fun inputFilter(flag: Int) {
        // Flag 1 allows letters and digits and flag 2 allows digits only. Any other flag gives an
        // empty pattern, which rejects every non-empty insertion. Returning "" drops the whole
        // inserted chunk, so a paste with one bad character is dropped entirely. Returning null
        // keeps the input, and deletions (empty source) always pass.
        val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            val reg = when(flag) {
                1 -> "[0-9a-zA-Z]+"
                2 -> "[0-9]+"
                else -> ""
            }
            if (source.isNotEmpty()) {
                if (!source.toString().matches(Regex(reg))) {
                    return@InputFilter ""
                }
            }
            null
        }
        // Assigning the array replaces every filter the field had before.
        findViewById<EditText>(R.id.etPwdOrCode).filters = arrayOf(inputFilter)
    }

    //点击事件
    private fun initTip() {
        // The four pieces are appended in order, and only the two bracketed titles carry a
        // clickable span.
        val content = SpannableString("我已认真阅读并同意")
        val tv1 = SpannableString("《Man Up隐私政策》")
        val content2 = SpannableString("及")
        val tv2 = SpannableString("《Man Up服务协议》")

        tv1.setSpan(MyClickableSpan(this, "《Man Up隐私政策》"), 0, tv1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv2.setSpan(MyClickableSpan(this, "《Man Up服务协议》"), 0, tv1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvLogXy).append(content)
        findViewById<TextView>(R.id.tvLogXy).append(tv1)
        findViewById<TextView>(R.id.tvLogXy).append(content2)
        findViewById<TextView>(R.id.tvLogXy).append(tv2)
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        findViewById<TextView>(R.id.tvLogXy).movementMethod = LinkMovementMethod.getInstance()
    }

    //获取登录信息
    override fun getLogInfo(data: LogEntity) {
        // Token and user fields are saved to preferences before MainActivity is started, so they
        // are already stored when it opens.
        SPStaticUtils.put("TOKEN", data.auth_token)
        SPStaticUtils.put("KEYSTORE", data.info.k)
        SPStaticUtils.put("CODE", data.info.code)
        SPStaticUtils.put("MOBILE", data.info.mobile)

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("FLAG", 1)
        startActivity(intent)
        // Notifies observers of the "LOGIN" channel, then closes this screen so back does not
        // return to it.
        LiveEventBus.get<String>("LOGIN").post("LOGIN")
        finish()
    }

    //获取验证码
    override fun getPhoneCode(data: Empty) {
        showToast("验证码已发送，可能会有延后请耐心等待")
        // Locks the button at once instead of waiting for the timer's first tick.
        findViewById<TextView>(R.id.tvGetCode).isClickable = false
        myCountDownTimer!!.start()
    }

    override fun getZxCheck(data: EmptyEntity) {
        //根据状态弹窗或直接登录
        if (data.status) {
            showZxPop()
        } else {
            //直接登录
            presenter?.reqCodeLog(mobile, password, SPStaticUtils.getString("PUSHID"))
        }
    }

    override fun getSmsOpen(data: EmptyEntity) {

    }

    override fun getOneLogInfo(data: LogEntity, isLog: Boolean) {

    }

    override fun getFqZxRes(data: EmptyEntity, isOneLog: Boolean) {
        // Only a true status continues to login; a false one does nothing and leaves the dialog
        // open.
        if (data.status) {
            //直接登录
            presenter?.reqCodeLog(mobile, password, SPStaticUtils.getString("PUSHID"))
        }
    }

    //按钮可点击
    private class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, var view: TextView) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the button once the 60 seconds run out, so a new code can be requested.
         */
        override fun onFinish() {
            view?.text = "重新获取"
            view?.isClickable = true
            view?.setTextColor(Color.parseColor("#0AB445"))
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            view?.isClickable = false
            // Integer division truncates, e.g. 59999 ms left shows "59s" and 999 ms shows "0s".
            view?.text = (millisUntilFinished / 1000).toString() + "s"
            view?.setTextColor(Color.parseColor("#AAAAAA"))
        }
    }

    override fun onError() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so its ticks stop touching the view after the activity is
        // destroyed.
        myCountDownTimer?.cancel()
    }
}
