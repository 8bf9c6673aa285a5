/*
 * Pairs a view that receives an XLEntity study list, BMUserInfo and a BMSucEntity result with a
 * presenter that declares the matching requests, all typed to the same view.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BMSucEntity
import com.telvelin.mp.model.bean.BMUserInfo
import com.telvelin.mp.model.bean.XLEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ParentBmContract {

    interface ParentBmView : BaseMvpView {

        fun getStudyRes(data: XLEntity)

        fun getUserInfo(data: BMUserInfo)

        fun getBmRes(data: BMSucEntity)
    }

    abstract class ParentBmPresenter : KotlinPresenter<ParentBmView>() {

        internal abstract fun reqStudyList(type: String)

        internal abstract fun reqUserInfo()

        internal abstract fun reqBm(
            user_phase: String,
            type: String,
            education: String,
            phone: String,
            wechat: String
        )

        /**
         * reqBmHou takes the same first five string fields as reqBm, followed by five more, and
         * the view has only one callback, getBmRes, whose BMSucEntity type serves both.
         */
        internal abstract fun reqBmHou(
            user_phase: String,
            type: String,
            education: String,
            phone: String,
            wechat: String,
            school: String,
            hobby: String,
            health: String,
            marriage: String,
            desc: String
        )

    }
}
