/*
 * Pairs a view that has four callbacks with a presenter that declares four matching requests;
 * getStsInfo and getSec both take an StsTokenEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface X5WebViewContract {

    interface X5WebViewView : BaseMvpView {

        fun getStsInfo(stsTokenEntity: StsTokenEntity)

        fun getUploadVideoRes(data: EmptyEntity)

        fun getSec(data: StsTokenEntity)

        fun getMainTj(data: EmptyEntity)
    }

    abstract class X5WebViewPresenter : KotlinPresenter<X5WebViewView>() {

        internal abstract fun reqStsToken()

        internal abstract fun reqUploadVideo(vid: String)

        internal abstract fun reqSec()

        /**
         * access_token and position are Strings and is_quit is an Int, while the matching
         * getMainTj callback takes only an EmptyEntity.
         */
        internal abstract fun reqMainTj(access_token : String, is_quit : Int, position : String)

    }
}
