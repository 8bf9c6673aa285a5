/*
 * Declares the view and presenter pair for two mobile-based requests; the presenter is typed to
 * the view, which receives each result as Empty.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ZXYZContract{

    interface ZXYZView : BaseMvpView{
        fun getYzCode(data: Empty)
        fun getZxYz(data: Empty)
    }
    abstract class ZXYZPresenter : KotlinPresenter<ZXYZView>(){
        internal abstract fun reqYzCode(mobile: String)
        internal abstract fun reqZxYz(mobile: String, code: String)
    }
}
