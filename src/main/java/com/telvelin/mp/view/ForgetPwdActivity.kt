/*
 * Handles password recovery: it asks the presenter to send an SMS code to the entered phone, then
 * passes the phone and code to ResetPwdActivity. initView wires the buttons and creates a
 * 60-second countdown bound to the get-code button. The presenter's success callback getPhoneCode
 * locks that button and starts the countdown, and onDestroy cancels it.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.contract.ForgetPwdContract
import com.telvelin.mp.presenter.ForgetPwdPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_forgetpwd.*

class ForgetPwdActivity : BaseMvpActivity<ForgetPwdContract.ForgetPwdView, ForgetPwdPstImpl>(),
    ForgetPwdContract.ForgetPwdView {
    // Filled from the input on each confirm tap and forwarded as the CODE extra.
    private var code : String = ""
    private var phone : String = ""
    // Created in initView, so getPhoneCode depends on initView having run first; cancelled in
    // onDestroy so ticks stop updating the view after the screen closes.
    private var myCountDownTimer: MyCountDownTimer? = null

    // Runs only after the code request succeeds; the button stays locked until the timer's
    // onFinish, about 60 seconds later.
    override fun getPhoneCode(data: Empty) {
        showToast("验证码已发送，可能会有延后请耐心等待")
        tvGetCode!!.isClickable = false
        myCountDownTimer!!.start()
    }

    override fun getResetPwd(data: EmptyIntEntity) {
        TODO("Not yet implemented")
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        // 60000 ms with 1000 ms ticks gives roughly sixty labels counting down before onFinish.
        myCountDownTimer = MyCountDownTimer(60000, 1000, tvGetCode)
        imgBack.setOnClickListener {
            finish()
        }
        tvGetCode.setOnClickListener {
            // This local phone shadows the field; only the confirm handler writes the field.
            val phone = etPhone!!.text.toString()
            if (phone.isEmpty()) {
                showToast("手机号不能为空")
                return@setOnClickListener
            }
            getPresenter()!!.reqPhoneCode(phone)
        }
        tvSureBtn.setOnClickListener {
            phone = etPhone!!.text.toString()
            code = etCode!!.text.toString()


            if (phone .isEmpty()) {
                ToastUtil(this,"请输入手机号").show()
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtil(this,"请输入验证码").show()
                return@setOnClickListener
            }

            // The code is not checked here; the pair goes on as PHONE and CODE extras, and
            // finishing this screen keeps Back from returning to it.
            startActivity(
                Intent(this@ForgetPwdActivity, ResetPwdActivity::class.java)
                    .putExtra("PHONE", phone )
                    .putExtra("CODE", code )
            )
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forgetpwd
    }

    override fun onError() {

    }







    // A nested, not inner, class, so it reaches the button only through the view it is given.
    private class MyCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        var view: TextView
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            view.isClickable = false
            // Integer division rounds down, so 59400 ms left shows "59s".
            val secondsLeft = millisUntilFinished / 1000
            view.text = "${secondsLeft}s"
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
        myCountDownTimer?.cancel()
    }
}
