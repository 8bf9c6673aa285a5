/*
 * Declares an MVP pair with the same signatures as HotArtContract: reqHotArtInfo and getHotArtInfo
 * taking a ManArtEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.ManArtEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ManContract {
    interface ManView: BaseMvpView{
        fun getHotArtInfo(data: ManArtEntity)
    }

    abstract class ManPresenter: KotlinPresenter<ManView>() {
        internal abstract fun reqHotArtInfo()
    }
}
