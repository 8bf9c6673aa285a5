/*
 * Pairs a view that receives a WMZWEntity with a presenter, typed to that view, that declares one
 * parameterless request.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.WMZWEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface WMZWContract {

    interface WMZWView : BaseMvpView {

        fun getKingInfo(data: WMZWEntity)
    }

    abstract class WMZWPresenter : KotlinPresenter<WMZWView>() {

        internal abstract fun reqKingInfo()
    }
}
