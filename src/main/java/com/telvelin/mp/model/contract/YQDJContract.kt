/*
 * Pairs a view that receives a ZUIEntity, a YqCodeEntity and share settings with a presenter that
 * declares the three matching requests, all typed to that view.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.ShareControEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.bean.ZUIEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface YQDJContract {

    interface YQDJView : BaseMvpView {

        fun getYqSzRes(data: ZUIEntity)

        fun getYqCode(data: YqCodeEntity)

        fun getShareController(data: ShareControEntity)
    }

    abstract class YQDJPresenter : KotlinPresenter<YQDJView>() {

        internal abstract fun reqYqSz()

        internal abstract fun reqYqCode()

        /**
         * This has the same signature as in MotherContract: an Int type paired with a
         * ShareControEntity callback.
         */
        internal abstract fun reqShareController(type: Int)
    }
}
