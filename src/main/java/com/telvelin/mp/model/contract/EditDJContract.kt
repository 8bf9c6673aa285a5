/*
 * Declares an MVP pair with the same reqDjSure, reqDjOperate and reqAddressArea signatures as
 * DJContract, plus reqMineInfo, whose result reaches the view as a MineEntity.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface EditDJContract {
    interface EditDJView: BaseMvpView{
        fun getDjSure(data: DJImgEntity?)
        /**
         * Unlike DJContract, the operate result here arrives as an EmptyIntEntity rather than an
         * EmptyEntity.
         */
        fun getDjOperateRes(data: EmptyIntEntity)
        fun getMineInfo(data: MineEntity)
        fun getAddressArea(addressListEntity: AddressListEntity )

    }
    abstract class EditDJPresenter : KotlinPresenter<EditDJView>(){
        internal abstract fun reqDjSure()
        internal abstract fun reqDjOperate(sex:Int,birthday:String,real_name:String,address:String,city_shop:String)
        internal abstract fun reqMineInfo()
        internal abstract fun reqAddressArea()
    }
}
