/*
 * Declares an MVP pair with the same signatures as BMXZContract: reqVideoRes takes a type string
 * and getVideoRes takes a BMVideoEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BMVideoEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface HouXZContract {
    interface HouXZView: BaseMvpView{
        fun getVideoRes(data: BMVideoEntity)
    }

    abstract class HouXZPresenter: KotlinPresenter<HouXZView>()  {
        internal abstract fun reqVideoRes(type: String)
    }
}
