/*
 * Declares an MVP pair: reqVideoRes takes a type string and getVideoRes takes a BMVideoEntity, the
 * same signatures HouXZContract declares.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BMVideoEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface BMXZContract {
    interface BMXZView: BaseMvpView{
        fun getVideoRes(data: BMVideoEntity)
    }

    abstract class BMXZPresenter: KotlinPresenter<BMXZView>()  {
        internal abstract fun reqVideoRes(type: String)
    }
}
