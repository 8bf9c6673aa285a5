/*
 * Declares an MVP pair: an argument-free reqLiveList and getLiveList, which receives a mutable
 * list of LiveEntity that the view is free to modify.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.LiveEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface LiveContract {
    interface LiveView: BaseMvpView{
        fun getLiveList(data: MutableList<LiveEntity>)
    }

    abstract class LivePresenter: KotlinPresenter<LiveView>() {
        internal abstract fun reqLiveList()
    }
}
