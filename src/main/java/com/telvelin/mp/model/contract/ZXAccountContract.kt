/*
 * Pairs a view that receives an Empty result with a presenter whose single request takes a reason
 * string.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ZXAccountContract {

    interface ZXAccountView : BaseMvpView {

        fun getZxSqRes(data: Empty)
    }

    abstract class ZXAccountPresenter : KotlinPresenter<ZXAccountView>() {

        internal abstract fun reqZxSq(reason: String)
    }
}
