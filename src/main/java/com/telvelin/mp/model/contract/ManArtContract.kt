/*
 * Declares an MVP pair: an argument-free reqManArtInfo and getManArtInfo, which takes the same
 * ManArtEntity type used by HotArtContract and ManContract.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.ManArtEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ManArtContract {
    interface ManArtView: BaseMvpView{
        fun getManArtInfo(data: ManArtEntity)
    }

    abstract class ManArtPresenter: KotlinPresenter<ManArtView>() {
        internal abstract fun reqManArtInfo()
    }
}
