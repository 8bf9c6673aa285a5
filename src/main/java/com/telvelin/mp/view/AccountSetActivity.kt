/*
 * Shows the stored phone number and routes the user to the password and account-deletion screens.
 * Setting or changing the password just starts another screen. Deletion first asks the presenter
 * whether a password exists, and getIsSetPwdRes then opens one of two screens and closes this one.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.contract.AccountSetContract
import com.telvelin.mp.presenter.AccountSetPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity

import kotlinx.android.synthetic.main.activity_accountset.*

class AccountSetActivity : BaseMvpActivity<AccountSetContract.AccountSetView, AccountSetPstImpl>(),
    AccountSetContract.AccountSetView {
    override fun getLayoutId(): Int {
        return R.layout.activity_accountset
    }

    override fun onError() {
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        tvPhone.text = SPStaticUtils.getString("MOBILE")
        imgBack.setOnClickListener {
            finish()
        }
        relaEditPwd.setOnClickListener {
            startActivity(Intent(this, SetPwdActivity::class.java).putExtra("GOSETPWD", 2))
        }
        relaUpdPwd.setOnClickListener { startActivity(Intent(this, EditPwdActivity::class.java)) }

        relaDelZh.setOnClickListener {
            // The answer arrives later in getIsSetPwdRes.
            getPresenter()?.reqIsSetPwd()
        }

    }


    // Both branches finish this activity, so going back from the chosen screen does not return
    // here.
    override fun getIsSetPwdRes(data: EmptyEntity) {
        if (data.status) {
            //去注销该手机号
            startActivity(Intent(this, ZXAccountActivity::class.java))
            finish()
        } else {
            //去验证登录密码
            startActivity(Intent(this, ZXYZActivity::class.java))
            finish()
        }
    }

    // This callback from the contract has an empty body, so the screen does nothing when it is
    // called.
    override fun getEditLogPwdRes(data: EmptyIntEntity) {

    }

}
