/*
 * Pairs a view that receives a MotherEntity and share settings with a presenter, typed to that
 * view, that declares the two matching requests.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.MotherEntity
import com.telvelin.mp.model.bean.ShareControEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MotherContract {

    interface MotherView : BaseMvpView {

        fun getMotherList(data: MotherEntity)

        fun getShareController(data: ShareControEntity)
    }

    abstract class MotherPresenter : KotlinPresenter<MotherView>() {

        internal abstract fun reqMotherList()

        /**
         * Takes an Int type selector; YQDJContract declares the same request with the same
         * ShareControEntity callback.
         */
        internal abstract fun reqShareController(type: Int)
    }

}
