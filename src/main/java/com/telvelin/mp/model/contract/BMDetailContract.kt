/*
 * Declares an MVP pair: the presenter's argument-free reqBmDetail and the view's getBmDetail,
 * which takes a non-null BMDetailEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BMDetailEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface BMDetailContract {
    interface BMDetailView: BaseMvpView{
        fun getBmDetail( data: BMDetailEntity)
    }

    abstract class BMDetailPresenter: KotlinPresenter<BMDetailView>()  {
        internal abstract fun reqBmDetail()
    }
}
