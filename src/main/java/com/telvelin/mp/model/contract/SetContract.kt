/*
 * Pairs a view that takes an Empty logout result with a presenter that declares one request;
 * MineContract declares the same pair.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface SetContract {

    interface SetView : BaseMvpView {

        fun getLogOut(data: Empty)
    }

    abstract class SetPresenter : KotlinPresenter<SetView>() {

        internal abstract fun reqLogOut()
    }
}
