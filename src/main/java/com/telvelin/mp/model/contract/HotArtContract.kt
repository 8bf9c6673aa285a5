/*
 * Declares an MVP pair: an argument-free reqHotArtInfo and getHotArtInfo taking a ManArtEntity;
 * ManContract declares the same two signatures.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.ManArtEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface HotArtContract {
    interface HotArtView: BaseMvpView{
        fun getHotArtInfo(data: ManArtEntity)
    }

    abstract class HotArtPresenter: KotlinPresenter<HotArtView>() {
        internal abstract fun reqHotArtInfo()
    }
}
