/*
 * Pairs a view that receives a RankEntity with an isMore flag with a presenter whose rank request
 * takes phase, type, page, limit and the same flag.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.RankEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface RankMoreContract {

    interface RankMoreView : BaseMvpView {

        fun getRankRes(data: RankEntity, isMore: Boolean)
    }

    abstract class RankMorePresenter : KotlinPresenter<RankMoreView>() {

        internal abstract fun reqRank(phase: String, type: String, page: Int, limit: Int, isMore: Boolean)
    }
}
