/*
 * Declares an MVP pair: an argument-free reqXzList on the presenter and getXzList on the view,
 * which takes one MedalEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.MedalEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface MedalContract {
    interface MedalView: BaseMvpView{
        fun getXzList(data: MedalEntity)
    }

    abstract class MedalPresenter: KotlinPresenter<MedalView>() {
        internal abstract fun reqXzList()
    }
}
