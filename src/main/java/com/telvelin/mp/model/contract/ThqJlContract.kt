/*
 * Pairs a view that receives a StockEntity page with an isMore flag with a presenter whose request
 * takes page, count and the same flag, as StockContract does.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.StockEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ThqJlContract {

    interface ThqJlView : BaseMvpView {

        fun getThqJl(data: StockEntity, isMore: Boolean)
    }

    abstract class ThqJlPresenter : KotlinPresenter<ThqJlView>() {

        internal abstract fun reqThqJl(page: Int, count: Int, isMore: Boolean)
    }
}
