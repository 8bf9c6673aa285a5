/*
 * Declares an empty view and presenter pair, which gives the base MVP types a typed binding for
 * this screen.
 */
package com.telvelin.mp.model.contract

import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface SplashContract {

    interface SplashView : BaseMvpView {

    }

    abstract class SplashPresenter : KotlinPresenter<SplashView>() {

    }
}
