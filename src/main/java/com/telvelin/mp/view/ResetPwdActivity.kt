/*
 * Resets a password for the phone and SMS code passed in the intent. initView reads the extras,
 * limits both password fields to letters and digits, and wires the buttons. A tap on confirm
 * checks the two entries locally and then asks the presenter to reset. The presenter's answer
 * arrives in getResetPwd, which closes the screen on success.
 */
package com.telvelin.mp.view

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.contract.ForgetPwdContract
import com.telvelin.mp.presenter.ForgetPwdPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil

class ResetPwdActivity : BaseMvpActivity<ForgetPwdContract.ForgetPwdView, ForgetPwdPstImpl>(),
    ForgetPwdContract.ForgetPwdView {

    private var mobile = ""
    private var sms_code = ""
    private var password = ""
    private var surePassword = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_resetpwd
    }

    override fun initView(rootView: View) {
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relaOut)
        if (intent.hasExtra("PHONE")){
            // The !! throws if the key is present but holds no String.
            mobile = intent.getStringExtra("PHONE")!!
        }
        if (intent.hasExtra("CODE")){
            sms_code = intent.getStringExtra("CODE")!!
        }

        inputFilter()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvSureBtn).setOnClickListener {
            password = findViewById<EditText>(R.id.etNewPwd).text.toString()
            surePassword = findViewById<EditText>(R.id.etSureNewPwd).text.toString()
            // The checks run in this order: empty new password, empty confirmation, then mismatch.
            // Each one shows a toast and stops before any request is sent.
            if (password.isEmpty()) {
                ToastUtil(this@ResetPwdActivity, "请输入新密码").show()
                return@setOnClickListener
            }
            if (surePassword.isEmpty()) {
                ToastUtil(this@ResetPwdActivity, "请输入确认新密码").show()
                return@setOnClickListener
            }
            if (surePassword != password) {
                ToastUtil(this@ResetPwdActivity, "两次输入不一致").show()
                return@setOnClickListener
            }

            // If the presenter is null, nothing is sent and no message is shown.
            presenter?.reqResetPwd(mobile, sms_code, password)

        }
    }

    override fun getPhoneCode(data: Empty) {
    }

    override fun getResetPwd(data: EmptyIntEntity) {
        // Only status 1 shows a toast and closes the screen; any other status leaves it open and
        // silent.
        if (data.status == 1) {
            ToastUtil(this@ResetPwdActivity, "重置密码成功").show()
            finish()
        }
    }

    override fun onError() {
    }

    /**
     * 密码只能输入数字和字母
     */
    private fun inputFilter() {
        findViewById<EditText>(R.id.etNewPwd).filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source.isNotEmpty()) {
                // The regex must match the whole inserted chunk, so pasting "ab#c" drops all four
                // characters. Returning null keeps the input, and deletions pass because their
                // source is empty.
                if (!Regex("[0-9a-zA-Z]+").matches(source.toString())) return@InputFilter ""
            }
            null
        })
        // Applies the same filter to the confirmation field.
        findViewById<EditText>(R.id.etSureNewPwd).filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source.isNotEmpty()) {
                if (!Regex("[0-9a-zA-Z]+").matches(source.toString())) return@InputFilter ""
            }
            null
        })
    }
}
