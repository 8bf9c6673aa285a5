/*
 * Declares an MVP pair with three request and callback couples: a paged list, a check returning a
 * CheckEntity, and main info returning a MainLogicEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.LogicListEntity
import com.telvelin.mp.model.bean.MainLogicEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface LogicContract {
    interface LogicView: BaseMvpView{
        fun getLogicList(data: LogicListEntity, isMore:Boolean)
        fun getCheck(data: CheckEntity)
        fun getLogicMainInfo(data: MainLogicEntity)
    }

    abstract class LogicPresenter: KotlinPresenter<LogicView>() {
        /**
         * page and count choose the slice, and getLogicList takes the same isMore flag alongside
         * the LogicListEntity.
         */
        internal abstract fun reqLogicList(page:Int,count:Int,isMore:Boolean)
        internal abstract fun reqCheck()
        internal abstract fun reqLogicMainInfo()
    }
}
