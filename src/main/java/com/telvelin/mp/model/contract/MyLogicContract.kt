/*
 * Pairs a view that receives a check result, paged MyLogic lists and a delete result with a
 * presenter that declares the three matching requests, all typed to the same view.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.MyLogicEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MyLogicContract {

    interface MyLogicView : BaseMvpView {

        fun getCheck(data: CheckEntity)

        fun getMyLogicList(data: MyLogicEntity, isMore: Boolean)

        fun getDeleLogicRes(data: EmptyEntity)

    }

    abstract class MyLogicPresenter : KotlinPresenter<MyLogicView>() {

        internal abstract fun reqCheck()

        /**
         * score is passed as a String, not a number, and isMore matches the flag on
         * getMyLogicList.
         */
        internal abstract fun reqMyLogicList(score: String, page: Int, count: Int, isMore: Boolean)

        internal abstract fun reqDeleLogic(transaction_id: String)
    }
}
