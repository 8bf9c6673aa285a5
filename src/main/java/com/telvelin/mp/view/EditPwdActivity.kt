/*
 * Lets the user change the login password by entering the old password, a new one and its
 * confirmation. All three fields share the same watcher logic, which marks the confirm button
 * selected only while every field is non-empty, purely as a visual state. The click handler does
 * its own validation, so a tap still runs even when the button is not selected. Valid input goes
 * to the presenter's reqEditLogPwd, and getEditLogPwdRes reports the outcome and closes the screen
 * on success.
 */
package com.telvelin.mp.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.contract.AccountSetContract
import com.telvelin.mp.presenter.AccountSetPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_editpwd.*

class EditPwdActivity: BaseMvpActivity<AccountSetContract.AccountSetView, AccountSetPstImpl>(), AccountSetContract.AccountSetView{
    override fun onError() {

    }


    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        initListener()
    }

    // These are overwritten from the input fields on every confirm tap, before any validation
    // runs.
    private var old_password: String = ""
    private var new_password: String = ""
    private var new_surepassword: String = ""


    private fun initListener(){
        etOldPwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // It reads all three fields rather than s, so typing in any one of them
                // re-evaluates the whole condition. For example, clearing the old password
                // deselects the button even when both new fields are filled.
                tvSureEdit.setSelected(etOldPwd.text.isNotEmpty()&&etNewPwd.text.isNotEmpty()&& etSureNewPwd.text.isNotEmpty())
            }

        })

        etNewPwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvSureEdit.setSelected(etOldPwd.text.isNotEmpty()&&etNewPwd.text.isNotEmpty()&& etSureNewPwd.text.isNotEmpty())
            }

        })

        etSureNewPwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvSureEdit.setSelected(etOldPwd.text.isNotEmpty()&&etNewPwd.text.isNotEmpty()&& etSureNewPwd.text.isNotEmpty())
            }

        })


        imgBack.setOnClickListener {
            finish()
        }

        tvSureEdit.setOnClickListener{
            // The checks run in order and stop at the first failure, each with its own toast:
            // empty old password, empty new password, empty confirmation, then mismatch. For
            // example, new "abc" with confirmation "abd" passes the three empty checks and fails
            // only the last. Values are compared exactly as typed, with no trimming.
            old_password = etOldPwd.text.toString()
            new_password = etNewPwd.text.toString()
            new_surepassword = etSureNewPwd.text.toString()
            if(old_password.isEmpty()){
                ToastUtil(this,"原登录密码不能为空")?.show()
                return@setOnClickListener
            }
            if(new_password.isEmpty()){
                ToastUtil(this,"新密码不能为空")?.show()
                return@setOnClickListener
            }
            if(new_surepassword.isEmpty()){
                ToastUtil(this,"新确认密码不能为空")?.show()
                return@setOnClickListener
            }
            if(new_password!=new_surepassword){
                ToastUtil(this,"新密码与确认密码不一致")?.show()
                return@setOnClickListener
            }

            // If presenter is null, the safe call skips the request and shows no message.
            //登录密码
            presenter?.reqEditLogPwd(old_password,new_password)
        }
    }

    override fun getEditLogPwdRes(data: EmptyIntEntity) {
        // Only status 1 counts as success and closes the screen. Any other value keeps the screen
        // open with a failure toast, so the user can edit the fields and tap again.
        if(data.status==1){
            ToastUtil(this,"登录密码修改成功")?.show()
            finish()
        }else{
            ToastUtil(this,"修改密码失败")?.show()
        }
    }

    override fun getIsSetPwdRes(data: EmptyEntity) {
        TODO("Not yet implemented")
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_editpwd
    }


}
