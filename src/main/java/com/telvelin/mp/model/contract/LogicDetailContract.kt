/*
 * Declares an MVP pair for one item keyed by transaction_id. The detail, like and score requests
 * each take that id, while reqYqCode takes none and its result reaches the view as a YqCodeEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.LogicDetailEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface LogicDetailContract {
    interface LogicDetailView: BaseMvpView{
        fun getLogicDetail(data: LogicDetailEntity)
        fun getLogicZan(data: EmptyEntity)
        fun getLogicScore(data: EmptyEntity)
        fun getYqCode(data: YqCodeEntity)
    }

    abstract class LogicDetailPresenter: KotlinPresenter<LogicDetailView>() {
        internal abstract fun reqLogicDetail(transaction_id: String)
        internal abstract fun reqLogicZan(transaction_id: String)
        /**
         * The score is passed as a String, not a number.
         */
        internal abstract fun reqLogicScore(transaction_id: String,score:String)
        internal abstract fun reqYqCode()
    }
}
