/*
 * Pairs a view that receives a MsgEntity page and an all-read result with a presenter typed to
 * that view.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MsgEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MsgContract {

    interface MsgView : BaseMvpView {

        fun getMsgList(data: MsgEntity, isMore: Boolean)

        fun getAllReadMsg(data: EmptyIntEntity)

    }

    abstract class MsgPresenter : KotlinPresenter<MsgView>() {

        /**
         * isMore is also a parameter of getMsgList, so an implementation can hand the flag back
         * unchanged with the data.
         */
        internal abstract fun reqMsgList(page: Int, count: Int, isMore: Boolean)

        internal abstract fun reqAllReadMsg()

    }
}
