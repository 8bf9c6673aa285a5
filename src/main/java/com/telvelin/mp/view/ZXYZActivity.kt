/*
 * Verifies the user's login password before deregistration: the stored mobile number is shown, the
 * typed password is sent with it to the presenter through reqZxYz, and the getZxYz success
 * callback opens ZXAccountActivity and closes this screen. The password field switches between
 * masked and plain text through img_pwd_sel, whose selected state marks plain text. That toggle is
 * visible only while the field has focus and holds text; the focus listener and the text watcher
 * share pwdFocus to decide this. The nested countdown class greys out and disables a TextView
 * while it runs and restores it when it ends.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.contract.ZXYZContract
import com.telvelin.mp.presenter.ZXYZPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil

class ZXYZActivity : BaseMvpActivity<ZXYZContract.ZXYZView, ZXYZPstImpl>(), ZXYZContract.ZXYZView {
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Read once when the activity object is created, from the MOBILE key in shared preferences;
     * later changes to that value are not picked up by this screen.
     */
    private var mobile: String = SPStaticUtils.getString("MOBILE")
    private var pwdFocus = false
    private var code = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_zxyz
    }

    override fun initView(rootView: View) {
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relaOut)
        //设置手机号
        findViewById<TextView>(R.id.tvPhone).text = mobile
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.img_pwd_sel).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_pwd_sel).isSelected) {
                findViewById<ImageView>(R.id.img_pwd_sel).isSelected = false
                findViewById<EditText>(R.id.etPwdOrCode).transformationMethod = PasswordTransformationMethod.getInstance()
                // Moves the cursor to the end after swapping the transformation, so typing
                // continues after the existing text.
                findViewById<EditText>(R.id.etPwdOrCode).setSelection(findViewById<EditText>(R.id.etPwdOrCode).text.length)
            } else {
                findViewById<ImageView>(R.id.img_pwd_sel).isSelected = true
                findViewById<EditText>(R.id.etPwdOrCode).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.etPwdOrCode).setSelection(findViewById<EditText>(R.id.etPwdOrCode).text.length)
            }
        }
        findViewById<TextView>(R.id.tvNextGo).setOnClickListener {
            code = findViewById<EditText>(R.id.etPwdOrCode).text.toString()
            // Only an empty field is rejected; the text is sent exactly as typed, spaces included.
            if (code.isEmpty()) {
                ToastUtil(this, "请输入登录密码").show()
                return@setOnClickListener
            }
            getPresenter()?.reqZxYz(mobile, code)
        }
        //定义密码输入框的状态
        findViewById<EditText>(R.id.etPwdOrCode).setOnFocusChangeListener { _, hasFocus ->
            pwdFocus = hasFocus
            // pwdFocus, set just above, is what the text watcher reads; e.g. focusing a field
            // holding three characters shows the toggle, and leaving it hides it.
            if (hasFocus && findViewById<EditText>(R.id.etPwdOrCode).text.toString().isNotEmpty()) {
                findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.GONE
            }
        }
        //监听
        findViewById<EditText>(R.id.etPwdOrCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-evaluated on every edit, so clearing the field while focused hides the toggle
                // and typing the first character shows it again.
                if (pwdFocus && s.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_pwd_sel).visibility = View.GONE
                }
            }

        })
    }

    /**
     * 倒计时
     */
    private class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, var view: TextView) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Each tick disables the view and shows whole seconds left, e.g. 42,300 ms shows 42s.
            view.isClickable = false
            view.text = "${millisUntilFinished / 1000}s"
            view.setTextColor(Color.parseColor("#AAAAAA"))

        }

        override fun onFinish() {
            // At the end the view becomes clickable again, with green text.
            view.text = "重新获取"
            view.isClickable = true
            view.setTextColor(Color.parseColor("#0AB445"))
        }

    }

    override fun onError() {
    }

    override fun getYzCode(data: Empty) {
    }

    private var lastClickTime: Long = 0
    val MIN_CLICK_DELAY_TIME = 3000

    override fun getZxYz(data: Empty) {
        startActivity(Intent(this, ZXAccountActivity::class.java))
        finish()
    }
}
