/*
 * Declares an MVP pair for password settings: reqIsSetPwd takes no arguments and reqEditLogPwd
 * takes the old and new passwords. The view's matching callbacks take EmptyEntity and
 * EmptyIntEntity, so the two results have different types.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface AccountSetContract {
    interface AccountSetView: BaseMvpView{
        fun getIsSetPwdRes(data: EmptyEntity)
        fun getEditLogPwdRes(data: EmptyIntEntity)
    }

    abstract class AccountSetPresenter: KotlinPresenter<AccountSetView>()  {
        internal abstract fun reqIsSetPwd()
        internal abstract fun reqEditLogPwd(old_password:String,new_password:String)

    }
}
