/*
 * Pairs a view that gets an Empty result for the code request and a LogEntity for reqRegInfo with
 * a presenter typed to that view.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.LogEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface RegContract {

    interface RegView : BaseMvpView {

        fun getPhoneCode(data: Empty)

        fun getRegInfo(data: LogEntity)
    }

    abstract class RegPresenter : KotlinPresenter<RegView>() {

        internal abstract fun reqPhoneCode(mobile: String)

        /**
         * All five inputs are non-null Strings, including invitation_code and push_token, so an
         * absent value must be passed as a string.
         */
        internal abstract fun reqRegInfo(
            mobile: String,
            password: String,
            code: String,
            invitation_code: String,
            push_token: String
        )
    }
}
