package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.DownCodeEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface DownLoadContract {
    interface DownLoadView: BaseMvpView{
        fun getDownCode(data: DownCodeEntity)
    }

    /**
     * Bound to DownLoadView through the type argument; its only request takes no parameters.
     */
    abstract class DownLoadPresenter: KotlinPresenter<DownLoadView>() {
        internal abstract fun reqDownCode()
    }
}
