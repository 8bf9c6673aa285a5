/*
 * Declares an MVP pair: reqBindYq takes a mobile number and an invitation code, and getBindYqRes
 * receives a BindEntity; MainContract declares the same two signatures.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BindEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface BindYqrContract {
    interface BindYqrView: BaseMvpView{
        fun getBindYqRes(data:BindEntity)
    }

    abstract class BindYqrPresenter: KotlinPresenter<BindYqrView>()  {
        internal abstract fun reqBindYq(mobile: String,invitation_code:String)
    }
}
