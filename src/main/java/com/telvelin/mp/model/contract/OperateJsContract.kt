/*
 * Pairs a view that takes an EmptyIntEntity account result with a presenter, typed to that view,
 * that declares one parameterless request.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyIntEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface OperateJsContract {

    interface OperateJsView : BaseMvpView {

        fun getJsAccount(data: EmptyIntEntity)
    }

    abstract class OperateJsPresenter : KotlinPresenter<OperateJsView>() {

        internal abstract fun reqJsAccount()

    }
}
