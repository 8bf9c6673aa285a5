/*
 * Pairs a view that receives a MyLogicDetailEntity and a YqCodeEntity with a presenter whose
 * detail request is keyed by a transaction_id string.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.YqCodeEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MyLogicDetailContract {

    interface MyLogicDetailView : BaseMvpView {
        /**
         * MyLogicDetailEntity needs no import because it is declared in this same package.
         */
        fun getMyLogicDetail(data: MyLogicDetailEntity)

        fun getYqCode(data: YqCodeEntity)
    }

    abstract class MyLogicDetailPresenter: KotlinPresenter<MyLogicDetailView>() {
        internal abstract fun reqMyLogicDetail(transaction_id: String)

        internal abstract fun reqYqCode()
    }
}
