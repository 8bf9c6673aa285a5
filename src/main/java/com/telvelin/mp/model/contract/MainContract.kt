/*
 * Declares an MVP pair with five request and callback couples. getMainInfo and getUpdateInfo
 * accept null. getMsgTips receives a single MainInfoEntity.NoticeItem rather than a whole
 * MainInfoEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MainContract {
    interface MainView: BaseMvpView{
        fun getMainInfo(data: MainInfoEntity?)
        fun getBindYqRes(data:BindEntity)
        fun getDmList(data: MutableList<DmEntity>)
        fun getMsgTips(data: MainInfoEntity.NoticeItem)
        fun getUpdateInfo(appEntity: AppEntity?)
    }

    abstract class MainPresenter: KotlinPresenter<MainView>()  {
        internal abstract fun reqMainInfo()
        internal abstract fun reqBindYq(mobile: String,invitation_code:String)
        internal abstract fun reqDmList()
        internal abstract fun reqMsgTips()
        /**
         * Same signature as reqUpdateInfo in AboutContract, and it has the same nullable AppEntity
         * callback on the view.
         */
        internal abstract fun reqUpdateInfo()
    }
}
