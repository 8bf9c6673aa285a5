/*
 * Pairs a view that receives an StsTokenEntity, a list of QuestEntity and an EmptyEntity result
 * with a presenter that declares the three matching requests.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.QuestEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface QueFkContract {

    interface QueFkView : BaseMvpView {

        fun getStsInfo(stsTokenEntity: StsTokenEntity)

        /**
         * The list is typed as MutableList, so the view may change the list it is given.
         */
        fun getQuestType(data: MutableList<QuestEntity>)

        fun getQuestFk(data: EmptyEntity)
    }

    abstract class QueFkPresenter : KotlinPresenter<QueFkView>() {

        internal abstract fun reqStsToken()

        internal abstract fun reqQuestType()

        /**
         * Takes an Int type together with three strings: content, pic and tel.
         */
        internal abstract fun reqQuestFk(type: Int, content: String, pic: String, tel: String)
    }
}
