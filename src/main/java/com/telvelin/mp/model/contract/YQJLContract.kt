/*
 * Pairs a view that receives a YqFriendEntity, a BindEntity and a YqCodeEntity with a presenter
 * that declares the three matching requests.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.bean.YqFriendEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface YQJLContract {

    interface YQJLView : BaseMvpView {

        fun getYqFriendList(data: YqFriendEntity)

        fun getBindYqRes(data: BindEntity)

        fun getYqCode(data: YqCodeEntity)
    }

    abstract class YQJLPresenter : KotlinPresenter<YQJLView>() {

        internal abstract fun reqYqFriendList()

        /**
         * Takes a mobile and an invitation_code, both Strings, and its callback takes a BindEntity
         * rather than the EmptyEntity used in other contracts.
         */
        internal abstract fun reqBindYq(mobile: String, invitation_code: String)

        internal abstract fun reqYqCode()
    }
}
