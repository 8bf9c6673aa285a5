/*
 * Pairs a view that has six callbacks with a presenter that declares six matching requests, all
 * typed to that view; three of the callbacks take mutable lists.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.AgeEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.ProvEntity
import com.telvelin.mp.model.bean.RegNumEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface RegDataContract {

    interface RegDataView : BaseMvpView {

        fun getDmList(data: MutableList<DmEntity>)

        fun getSendDmRes(data: EmptyIntEntity)

        fun getRegTotalNum(data: RegNumEntity)

        fun getProvList(data: MutableList<ProvEntity>)

        fun getAgeList(data: MutableList<AgeEntity>)

        fun getYqCode(data: YqCodeEntity)

    }

    abstract class RegDataPresenter : KotlinPresenter<RegDataView>() {

        internal abstract fun reqDmList()

        /**
         * The message is passed as a String, and its callback takes an EmptyIntEntity rather than
         * a list.
         */
        internal abstract fun reqSendDm(message: String)

        internal abstract fun reqRegTotalNum()

        /**
         * reqProvList and reqAgeList both take a sort String, and their callbacks take
         * MutableList<ProvEntity> and MutableList<AgeEntity>.
         */
        internal abstract fun reqProvList(sort: String)

        internal abstract fun reqAgeList(sort: String)

        internal abstract fun reqYqCode()
    }
}
