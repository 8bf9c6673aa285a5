/*
 * Pairs a view that receives an EmptyIntEntity result with a presenter whose single request takes
 * the password as a String.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyIntEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface SetPwdContract {

    interface SetPwdView : BaseMvpView {

        fun getResetPwd(data: EmptyIntEntity)
    }

    abstract class SetPwdPresenter : KotlinPresenter<SetPwdView>() {

        internal abstract fun reqResetPwd(password: String)
    }
}
