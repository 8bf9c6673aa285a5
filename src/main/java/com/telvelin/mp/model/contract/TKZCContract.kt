/*
 * Pairs a view that has five callbacks with a presenter that declares five matching requests; the
 * rank request here has no isMore flag, unlike the one in RankMoreContract.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.RankEntity
import com.telvelin.mp.model.bean.SFPZEntity
import com.telvelin.mp.model.bean.TKZCEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface TKZCContract {

    interface TKZCView : BaseMvpView {

        fun getTKZCInfo(data: TKZCEntity)

        fun getRankRes(data: RankEntity)

        fun getSfPzRes(data: SFPZEntity)

        fun getCheck(data: CheckEntity, type: Int)

        fun getYqCode(data: YqCodeEntity, type: Int)
    }

    abstract class TKZCPresenter : KotlinPresenter<TKZCView>() {

        internal abstract fun reqTKZCInfo()

        internal abstract fun reqRank(phase: String, type: String, page: Int, limit: Int)

        internal abstract fun reqSfPz()

        /**
         * reqCheck and reqYqCode take an Int type that also appears on getCheck and getYqCode, so
         * an implementation can return it with the result.
         */
        internal abstract fun reqCheck(type: Int)

        internal abstract fun reqYqCode(type: Int)
    }
}
