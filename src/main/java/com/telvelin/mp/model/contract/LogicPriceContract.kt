/*
 * Declares an empty MVP pair: the view adds nothing to BaseMvpView and the presenter declares no
 * methods of its own.
 */
package com.telvelin.mp.model.contract

import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface LogicPriceContract {
    interface LogicPriceView: BaseMvpView{

    }

    abstract class LogicPricePresenter: KotlinPresenter<LogicPriceView>() {
    }
}
