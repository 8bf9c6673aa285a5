/*
 * Declares an MVP pair with three request and callback couples. reqDjSure pairs with getDjSure,
 * which may receive null. reqDjOperate pairs with getDjOperateRes, which receives an EmptyEntity.
 * reqAddressArea pairs with getAddressArea.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface DJContract {
    interface DJView : BaseMvpView{
        fun getDjSure(data: DJImgEntity?)
        fun getDjOperateRes(data: EmptyEntity)
        fun getAddressArea(addressListEntity: AddressListEntity )
    }
    abstract class DJPresenter : KotlinPresenter<DJView>(){
        internal abstract fun reqDjSure()
        /**
         * sex is an Int while the other four values are strings; EditDJContract declares the same
         * parameter list.
         */
        internal abstract fun reqDjOperate(sex:Int, birthday:String, real_name:String, address:String, city_shop:String)
        internal abstract fun reqAddressArea()

    }
}
