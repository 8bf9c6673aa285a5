/*
 * Declares an MVP pair: the view takes AppEntity update info, which may be null, and the
 * presenter, a KotlinPresenter bound to that view, declares reqUpdateInfo.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.AppEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface AboutContract {
    interface AboutView: BaseMvpView{
        fun getUpdateInfo(appEntity: AppEntity?)
    }
    abstract class AboutPresenter: KotlinPresenter<AboutView>() {
        internal abstract fun reqUpdateInfo()
    }
}
