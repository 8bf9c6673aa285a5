/*
 * Pairs a view that receives MineEntity info, an StsTokenEntity, an edit result and a YqCodeEntity
 * with a presenter that declares the four matching requests.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface PerInfoContract {

    interface PerInfoView : BaseMvpView {

        fun getMineInfo(data: MineEntity)

        fun getSec(data: StsTokenEntity)

        fun getEditInfoRes(data: EmptyIntEntity)

        fun getYqCode(data: YqCodeEntity, book_info_modify_count: Int)
    }

    abstract class PerInfoPresenter : KotlinPresenter<PerInfoView>() {

        internal abstract fun reqMineInfo()

        internal abstract fun reqSec()

        internal abstract fun reqEditInfo(nickname: String, signature: String, head_icon: String)

        /**
         * book_info_modify_count is an input here and also a parameter of getYqCode, so an
         * implementation can return the caller's value together with the code.
         */
        internal abstract fun reqYqCode(book_info_modify_count: Int)
    }
}
