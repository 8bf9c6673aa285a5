/*
 * Pairs a view that receives a StudyEntity with a presenter, typed to that view, that declares one
 * parameterless request.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.StudyEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface StudyContract {

    interface StudyView : BaseMvpView {

        fun getStudyList(data: StudyEntity)
    }

    abstract class StudyPresenter : KotlinPresenter<StudyView>() {

        internal abstract fun reqStudyList()
    }
}
