/*
 * Declares an MVP pair: the view takes a non-null MainAccountEntity through getAccountMain, and
 * the presenter, bound to that view type, declares an argument-free reqAccountMain.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.MainAccountEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface AccountContract {
    interface AccountView: BaseMvpView{
        fun getAccountMain(data: MainAccountEntity)
    }

    abstract class AccountPresenter: KotlinPresenter<AccountView>()  {
        internal abstract fun reqAccountMain()
    }
}
