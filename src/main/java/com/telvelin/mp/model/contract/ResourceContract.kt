/*
 * Pairs a view that receives a ResourceEntity page with an isMore flag with a presenter whose
 * request takes page, count and the same flag.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.ResourceEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface ResourceContract {

    interface ResourceView : BaseMvpView {

        fun getResourceList(data: ResourceEntity, isMore: Boolean)
    }

    abstract class ResourcePresenter : KotlinPresenter<ResourceView>() {

        internal abstract fun reqResourceList(page: Int, count: Int, isMore: Boolean)
    }
}
