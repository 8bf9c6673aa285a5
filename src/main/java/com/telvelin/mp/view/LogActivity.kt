/*
 * Runs a phone login screen with three routes: password login, SMS-code login in another screen,
 * and carrier one-tap login or registration through OneLogUi and the JVerification SDK. Clicks
 * gather input and call presenter requests. The presenter answers through the LogContract.LogView
 * callbacks below, which store the session fields with SPStaticUtils and open MainActivity. A
 * password login first goes through reqZxCheck; a true status there shows a dialog whose confirm
 * calls reqFqZx, and getFqZxRes then either stores the one-tap session or retries the password
 * login. The fields mobile, password and data carry values from the click to those later
 * callbacks.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.blankj.utilcode.util.SPStaticUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomAutoLogDialog
import com.telvelin.mp.api.widget.CustomZxDialog
import com.telvelin.mp.api.widget.MyClickableSpan
import com.telvelin.mp.api.widget.OneLogUi
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.LogEntity
import com.telvelin.mp.model.contract.LogContract
import com.telvelin.mp.presenter.LogPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_log.*

class LogActivity : BaseMvpActivity<LogContract.LogView, LogPstImpl>(), LogContract.LogView,
    OneLogUi.OnOneLogListener, OneLogUi.OnLogClickListener, OneLogUi.OnLogOrRegListener {

    // Set from data.mode in getSmsOpen and false until that answer arrives; when true, tvGoReg
    // opens RegActivity instead of one-tap registration.
    private var isSms = false

    // Written by the login click and read later by getZxCheck, showZxPop and getFqZxRes, so they
    // must still hold the submitted values when those callbacks run; getOneLogInfo also overwrites
    // mobile.
    var mobile = ""
    var password = ""
    // Set only in getOneLogInfo's is_apply_exit branch; showZxPop(true) reads auth_token from it
    // with !!, and getFqZxRes stores its token and info fields.
    var data: LogEntity? = null

    var customZxDialog: CustomZxDialog? = null
    private var customLogDialog: CustomAutoLogDialog? = null
    // Mirrors the password field's focus so the text watcher shows the visibility toggle only
    // while that field is focused and non-empty.
    private var pwdFocus = false

    //  自定义控件根布局，是一个 RelativeLayout
    override fun initView(rootView: View) {
        var relaOut: RelativeLayout = findViewById(R.id.relaOut)
        setAppBarView(relaOut)
        initTip()
        initListener()
        // Each post of "FLUSHONELOG" on this bus key reopens one-tap registration (type 1); the
        // observer follows this activity's lifecycle, and any other string is ignored.
        LiveEventBus.get("FLUSHONELOG", String::class.java)
            .observe(this) {
                if (it != null && it == "FLUSHONELOG") {
                    val oneLogUi = OneLogUi.getInstance(this, this, this, 1)
                    oneLogUi!!.setType(1)
                    oneLogUi!!.setLogP(presenter)
                    oneLogUi.onekeyRegistConfig(this)
                }
            }
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }

        // Requested once during setup; the answer arrives in getSmsOpen and sets both the tvYzmLog
        // label and the tvGoReg route.
        presenter?.reqSmsOpen()
        tvForgetPwd.setOnClickListener { startActivity(Intent(this, ForgetPwdActivity::class.java)) }

        imgLogChoice.setOnClickListener {
            imgLogChoice.isSelected = !imgLogChoice.isSelected
        }

        // Selected means the password is shown in plain text; each branch swaps the transformation
        // method and then puts the cursor back at the end of the text.
        img_pwd_sel.setOnClickListener {
            if (img_pwd_sel.isSelected) {
                img_pwd_sel.setSelected(false)
                etPwdOrCode.transformationMethod = PasswordTransformationMethod.getInstance();
                etPwdOrCode.setSelection(etPwdOrCode.getText().length);
            } else {
                img_pwd_sel.setSelected(true)
                etPwdOrCode.transformationMethod = HideReturnsTransformationMethod.getInstance();
                etPwdOrCode.setSelection(etPwdOrCode.getText().length);
            }
        }

        // Checks run in order: agreement box, phone (trimmed), password (not trimmed), each
        // stopping with a toast. Input that passes goes to reqZxCheck, not to the login itself;
        // getZxCheck picks the next step.
        tvLogBtn.setOnClickListener {
            if (!imgLogChoice.isSelected) {
                ToastUtil(this, "请先阅读并勾选隐私政策及服务协议").show()
                return@setOnClickListener
            }
            mobile = etPhone.text.toString().trim()
            password = etPwdOrCode.text.toString()
            if (mobile.isEmpty()) {
                ToastUtil(this, "手机号不能为空").show()
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                ToastUtil(this, "密码不能为空").show()
                return@setOnClickListener
            }
            presenter?.reqZxCheck(mobile, password, "")
        }

        tvGoReg.setOnClickListener {
            if (isSms) {
                startActivity(Intent(this, RegActivity::class.java))
            } else {
                showWaitDialog()
                val oneLogUi = OneLogUi.getInstance(this, this, this, 1)
                oneLogUi!!.setType(1)
                oneLogUi!!.setLogP(presenter)
                oneLogUi.onekeyRegistConfig(this)
                // Hides the wait dialog one second after the one-tap page is requested, whether or
                // not that page has appeared yet; the main looper keeps the dialog call on the UI
                // thread.
                val handler = object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        hideWaitDialog()
                    }
                }
                handler.sendEmptyMessageDelayed(0, 1000)
            }
        }

        //  按钮文字决定登录方式：手机号一键登录 或 手机验证码登录
        tvYzmLog.setOnClickListener {
            // The branch is chosen by comparing the label that getSmsOpen set, so these strings
            // must match those exactly; any other text does nothing. This route uses type 0
            // (login), the registration route type 1.
            var tx = tvYzmLog.text.toString()
            if (tx.equals("手机号一键登录")) {
                showWaitDialog()
                val oneLogUi = OneLogUi.getInstance(this, this, this, 0)
                oneLogUi!!.setType(0)
                oneLogUi!!.setLogP(presenter)
                oneLogUi.onekeyRegistConfig(this)
                val handler = object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        hideWaitDialog()
                    }
                }
                handler.sendEmptyMessageDelayed(0, 1000)
            } else if (tx.equals("手机验证码登录")) {
                startActivity(Intent(this, LogYzmActivity::class.java))
            }
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The login button looks active (selected, white text) only when both fields are
            // non-empty; the password watcher repeats this check so a change in either field
            // updates it. Example: phone "138" and empty password gives unselected with white_50.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((etPhone.text.toString().length > 0) && (etPwdOrCode.text.toString().length > 0)) {
                    tvLogBtn.setSelected(true)
                    tvLogBtn.setTextColor(resources.getColor(R.color.white))
                } else {
                    tvLogBtn.setSelected(false)
                    tvLogBtn.setTextColor(resources.getColor(R.color.white_50))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // On gaining focus the toggle shows only if the field already has text; losing focus
        // always hides it.
        etPwdOrCode.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            pwdFocus = hasFocus
            if (hasFocus) {
                if (etPwdOrCode.text.toString().length > 0) {
                    img_pwd_sel.setVisibility(View.VISIBLE)
                } else {
                    img_pwd_sel.setVisibility(View.GONE)
                }
            } else {
                img_pwd_sel.setVisibility(View.GONE)
            }
        })

        etPwdOrCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((etPhone.text.toString().length > 0) && (etPwdOrCode.text.toString().length > 0)) {
                    tvLogBtn.setSelected(true)
                    tvLogBtn.setTextColor(resources.getColor(R.color.white))
                } else {
                    tvLogBtn.setSelected(false)
                    tvLogBtn.setTextColor(resources.getColor(R.color.white_50))
                }
                // Hides the toggle while typing if the field is not focused, for example when its
                // text is set from code.
                if (pwdFocus && s.toString().length > 0) {
                    img_pwd_sel.setVisibility(View.VISIBLE)
                } else {
                    img_pwd_sel.setVisibility(View.GONE)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }


        })
    }

    // Used when one-tap registration finds the number already has an account; the session was
    // already stored in getOneLogInfo, so confirming just opens MainActivity with FLAG 6, posts
    // LOGIN and FLUSHMINE, and closes this screen.
    fun showLogPop(phone: String) {
        customLogDialog = CustomAutoLogDialog(this, R.style.MyDialog, R.layout.pop_logts, phone)
        customLogDialog!!.showChooseDialog(object : CustomAutoLogDialog.OnBtnClickListener {
            override fun onLogClick() {
                customLogDialog!!.dismiss()
                startActivity(Intent(this@LogActivity, MainActivity::class.java).apply {
                    putExtra("FLAG", 6)
                })
                LiveEventBus.get<String>("LOGIN").post("LOGIN")
                LiveEventBus.get<String>("FLUSHMINE").post("FLUSHMINE")
                finish()
            }

        })
        setFinishOnTouchOutside(false)
        customLogDialog!!.show()
    }

    // isOneLog picks what reqFqZx receives: the one-tap route sends mobile plus data's auth_token
    // and no password, the password route sends mobile and password with an empty token. The same
    // flag comes back in getFqZxRes. Cancel only dismisses the dialog.
    fun showZxPop(isOneLog: Boolean) {
        // 提示框
        customZxDialog = CustomZxDialog(this, R.style.MyDialog, R.layout.pop_zxts)
        customZxDialog!!.showChooseDialog(object : CustomZxDialog.OnBtnClickListener {
            override fun onOkClick() {
                if (isOneLog) {     //  一键登录
                    presenter?.reqFqZx(mobile, "", "", data!!.auth_token, isOneLog)
                } else {        //  密码登录
                    presenter?.reqFqZx(mobile, password, "", "", isOneLog)
                }
            }

            override fun onCancleClick() {
                customZxDialog!!.dismiss()
            }

        })
        setFinishOnTouchOutside(false)
        customZxDialog!!.show()
    }

    // Each inserted chunk must match the pattern in full, or the insertion is dropped by returning
    // ""; null keeps it. Example with flag 2: typing "7" is kept, pasting "12a" drops the whole
    // paste. Deletions have an empty source and always pass.
    private fun inputFilter(flag: Int) {
        etPwdOrCode.filters =
            arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                val reg: String = when (flag) {
                    1 -> {
                        "[0-9a-zA-Z]+"
                    }
                    2 -> {
                        "[0-9]+"
                    }
                    else -> {
                        ""
                    }
                }
                if (source.isNotEmpty()) {
                    if (!source.toString().matches(Regex(reg))) {
                        return@InputFilter ""
                    }
                }
                return@InputFilter null
            })
    }

    // Builds the agreement sentence from four spans, of which only the two bracketed titles are
    // clickable; LinkMovementMethod is needed for taps on a ClickableSpan to fire.
    private fun initTip() {
        var span1 = SpannableString("我已认真阅读并同意")
        var span2 = SpannableString("《Man Up隐私政策》")
        var span3 = SpannableString("及")
        var span4 = SpannableString("《Man Up服务协议》")
        val myclick1: ClickableSpan = MyClickableSpan(this, "《Man Up隐私政策》")
        val myclick2: ClickableSpan = MyClickableSpan(this, "《Man Up服务协议》")
        span2.setSpan(myclick1, 0, span2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span4.setSpan(myclick2, 0, span4.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvLogXy.append(span1)
        tvLogXy.append(span2)
        tvLogXy.append(span3)
        tvLogXy.append(span4)
        tvLogXy.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getLayoutId(): Int = R.layout.activity_log

    // Stores data.mode in isSms and sets the tvYzmLog label and icon that the tvYzmLog click
    // handler later compares against.
    override fun getSmsOpen(data: EmptyEntity) {
        isSms = data.mode
        if (data.mode) {
            tvYzmLog.text = "手机验证码登录"
            var drawable = ContextCompat.getDrawable(this, R.mipmap.yzmlog)
            tvYzmLog.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        } else {
            tvYzmLog.text = "手机号一键登录"
            var drawable = ContextCompat.getDrawable(this, R.mipmap.gary_phone)
            tvYzmLog.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        }
    }

    // Password-login success: stores token, k, code and mobile under the same keys the one-tap
    // paths use, opens MainActivity with FLAG 1 and posts LOGIN.
    override fun getLogInfo(data: LogEntity) {
        SPStaticUtils.put("TOKEN", data.auth_token)
        SPStaticUtils.put("KEYSTORE", data.info.k)
        SPStaticUtils.put("CODE", data.info.code)
        SPStaticUtils.put("MOBILE", data.info.mobile)
        startActivity(Intent(this, MainActivity::class.java).apply {
            putExtra("FLAG", 1)
        })
        LiveEventBus.get<String>("LOGIN").post("LOGIN")
        finish()
    }

    //  验证是否注销
    override fun getZxCheck(data: EmptyEntity) {
        if (data.status) {
            showZxPop(false)
        } else {
            presenter?.reqPwdLog(
                mobile,
                password,
                SPStaticUtils.getString("PUSHID")
            )
        }
    }

    override fun getFqZxRes(entity: EmptyEntity, isOneLog: Boolean) {
        // The dialog is dismissed before the status is read, so a false status closes it and does
        // nothing else.
        customZxDialog!!.dismiss()
        if (entity.status) {
            // The one-tap route stores the session from data saved in getOneLogInfo; the password
            // route instead retries reqPwdLog with the saved credentials.
            if (isOneLog) {
                SPStaticUtils.put("TOKEN", data?.auth_token)
                SPStaticUtils.put("KEYSTORE", data?.info?.k)
                SPStaticUtils.put("CODE", data?.info?.code)
                SPStaticUtils.put("MOBILE", data?.info?.mobile)
                LiveEventBus.get<String>("LOGIN").post("LOGIN")
                startActivity(Intent(this, MainActivity::class.java).apply {
                    putExtra("FLAG", 6)
                })
                LiveEventBus.get<String>("FLUSHMINE").post("FLUSHMINE")
                finish()
            } else {
                presenter?.reqPwdLog(mobile, password, SPStaticUtils.getString("PUSHID"))
            }
        }
    }

    override fun getPhoneCode(data: Empty) {
    }

    // isLog true ：一键登录 false：一键注册
    override fun getOneLogInfo(data: LogEntity, isLog: Boolean) {
        if (data.is_apply_exit) {
            JVerificationInterface.dismissLoginAuthActivity(false) { _, _ -> }
            mobile = data.info.mobile
            this.data = data
            showZxPop(true)
        } else {
            SPStaticUtils.put("TOKEN", data.auth_token)
            SPStaticUtils.put("KEYSTORE", data.info.k)
            SPStaticUtils.put("CODE", data.info.code)
            SPStaticUtils.put("MOBILE", data.info.mobile)
            if (isLog) {
                if (data.user_is_exist) {
                    startActivity(Intent(this, MainActivity::class.java).apply {
                        putExtra("FLAG", 6)
                    })
                    LiveEventBus.get<String>("LOGIN").post("LOGIN")
                    LiveEventBus.get<String>("FLUSHMINE").post("FLUSHMINE")
                    finish()
                } else {
                    startActivity(Intent(this, BindYqrActivity::class.java))
                }
            } else {
                if (data.user_is_exist) {
                    JVerificationInterface.dismissLoginAuthActivity(false) { _, _ -> }
                    showLogPop(data.info.mobile)
                } else {
                    startActivity(Intent(this, BindYqrActivity::class.java))
                }
            }
        }
    }

    override fun onSucCallBack(flag: Int) {
    }

    override fun onError() {
    }

    //  一键验证登录
    override fun onLog(login_token: String?, logPst: LogPstImpl, isLog: Boolean) {
        loginToken = login_token!!
        logPst.reqOneLog(login_token!!, SPStaticUtils.getString("PUSHID"), isLog)
    }

    // Flag 1 reopens one-tap registration, any other value reopens one-tap login; posting to the
    // main looper makes the reopen run on the UI thread.
    override fun onLogOrReg(flag: Int) {
        if (flag == 1) {
            var handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    //  在次拉起一键注册
                    var oneLogUi = OneLogUi.getInstance(this@LogActivity, this@LogActivity, this@LogActivity, 1)
                    oneLogUi!!.setType(1)
                    oneLogUi.onekeyRegistConfig(this@LogActivity)
                }
            }
            handler.sendEmptyMessage(0)
        } else {
            var handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    //  在次拉起一键登录
                    var oneLogUi = OneLogUi.getInstance(this@LogActivity, this@LogActivity, this@LogActivity, 0)
                    oneLogUi!!.setType(0)
                    oneLogUi.onekeyRegistConfig(this@LogActivity)
                }
            }
            handler.sendEmptyMessage(0)
        }
    }

    // Holds the last token received in onLog.
    private var loginToken = ""
    val MIN_CLICK_DELAY_TIME = 3000
    private var lastClickTime: Long = 0
}
