/*
 * Pairs a view that receives a StockEntity page with an isMore flag with a presenter whose request
 * takes page, count and the same flag.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.StockEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface StockContract {

    interface StockView : BaseMvpView {

        fun getGqJsStock(data: StockEntity, isMore: Boolean)
    }

    abstract class StockPresenter : KotlinPresenter<StockView>() {

        internal abstract fun reqGqJsStock(page: Int, count: Int, isMore: Boolean)
    }
}
