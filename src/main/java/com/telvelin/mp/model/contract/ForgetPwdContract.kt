/*
 * Declares an MVP pair for resetting a password: reqPhoneCode takes a mobile number, and
 * reqResetPwd takes the mobile number, the SMS code and the new password.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ForgetPwdContract {
    interface ForgetPwdView: BaseMvpView{
        fun getPhoneCode(data: Empty)
        fun getResetPwd(data: EmptyIntEntity)

    }
    abstract class ForgetPwdPresenter : KotlinPresenter<ForgetPwdView>(){
        internal abstract fun reqPhoneCode(mobile:String)
        internal abstract fun reqResetPwd(mobile:String,sms_code:String,password:String)

    }
}
