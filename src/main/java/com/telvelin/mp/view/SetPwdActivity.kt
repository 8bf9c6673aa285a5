/*
 * Screen for entering a new password twice. The two fields must both be filled and match before
 * the presenter's reqResetPwd is called. getResetPwd handles success in one of two ways, picked by
 * the GOSETPWD extra stored in flag: 1 rebuilds a back stack through the settings screens and
 * broadcasts LOGIN and FLUSHMINE, and 2 shows a toast and closes.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.contract.SetPwdContract
import com.telvelin.mp.presenter.SetPwdPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_setpwd.*

class SetPwdActivity :
    BaseMvpActivity<SetPwdContract.SetPwdView, SetPwdPstImpl>(),
    SetPwdContract.SetPwdView {
    override fun getLayoutId() = R.layout.activity_setpwd

    // Stays 0 when GOSETPWD is absent. getResetPwd acts only on 1 or 2, so with any other value a
    // successful reset leaves the screen open with no message.
    var flag: Int = 0
    private var password = ""
    private var surePassword = ""

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        if (intent.hasExtra("GOSETPWD")){
            flag = intent.getIntExtra("GOSETPWD",0)
        }
        imgBack.setOnClickListener {
            finish()
        }
        tvSureBtn.setOnClickListener {
            password = etNewPwd.text.toString()
            surePassword = etSureNewPwd.text.toString()
            if(password.isEmpty()){
                ToastUtil(this,"请输入新密码").show()
                return@setOnClickListener
            }
            if(surePassword.isEmpty()){
                ToastUtil(this,"请输入确认新密码").show()
                return@setOnClickListener
            }
            // The checks run in order (empty new password, empty confirmation, mismatch), so only
            // the first failing check shows a toast.
            if(surePassword != password){
                ToastUtil(this,"两次输入不一致").show()
                return@setOnClickListener
            }
            presenter?.reqResetPwd(password)
        }
    }

    override fun onError() {
    }

    // When status is not 1, nothing is shown and the screen stays open.
    override fun getResetPwd(data: EmptyIntEntity) {
        if (data.status==1){
            when(flag){
                1 -> {
                    // startActivities stacks MainActivity, SetActivity and AccountSetActivity,
                    // with AccountSetActivity on top. FLAG_ACTIVITY_CLEAR_TOP on the first intent
                    // clears any activities above an existing MainActivity, which receives the
                    // extra FLAG=6.
                    val intent = Intent(this,MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("FLAG",6)
                    val intent1 = Intent(this,SetActivity::class.java)
                    val intent2 = Intent(this,AccountSetActivity::class.java)
                    startActivities(arrayOf(intent,intent1,intent2))
                    LiveEventBus.get<String>("LOGIN").post("LOGIN")
                    LiveEventBus.get<String>("FLUSHMINE").post("FLUSHMINE")
                    finish()
                }
                2 -> {
                    ToastUtil(this,"登录密码设置成功").show()
                    finish()
                }
            }
        }
    }
}
