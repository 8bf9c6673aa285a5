/*
 * Pairs a view that receives an StsTokenEntity and an EmptyEntity result with a presenter that
 * declares the token request and a request taking title, pic_url and intro strings.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface PubLogicContract {

    interface PubLogicView : BaseMvpView {

        fun getStsInfo(stsTokenEntity: StsTokenEntity)

        fun getPubLogicRes(data: EmptyEntity)
    }

    abstract class PubLogicPresenter : KotlinPresenter<PubLogicView>() {

        internal abstract fun reqStsToken()

        internal abstract fun reqPubLogic(title: String, pic_url: String, intro: String)
    }
}
