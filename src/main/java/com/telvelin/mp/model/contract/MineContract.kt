/*
 * Pairs a view that accepts a MineEntity and an Empty logout result with a presenter, typed to
 * that view, that declares the two matching requests.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.MineEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MineContract {

    interface MineView : BaseMvpView {

        fun getMineInfo(data: MineEntity)

        fun getLogOut(data: Empty)
    }

    abstract class MinePresenter : KotlinPresenter<MineView>() {

        /**
         * Being internal, these requests can be called and overridden only within the same module.
         */
        internal abstract fun reqMineInfo()

        internal abstract fun reqLogOut()
    }
}
