/*
 * Second confirmation step of the DJ flow, reusing the step one layout with its own title and
 * button text. It requests the same data as the first step through reqDjSure but shows step_2_img,
 * and its button opens DJSureActivity.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.contract.DJContract
import com.telvelin.mp.presenter.DJPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_dj.*

class DJTwoSureActivity : BaseMvpActivity<DJContract.DJView, DJPstImpl>(),DJContract.DJView {

    override fun getLayoutId(): Int {
        // Shares activity_dj with DJActivity, so the views are the same and only the texts set in
        // initView differ.
        return R.layout.activity_dj
    }

    override fun onError() {
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        tvDjTitle.text = "登记二次确认"
        tvAlreadyKnow.text = "我已知晓绝罚逻辑"
        tvAlreadyKnow.setOnClickListener{
            startActivity(Intent(this,DJSureActivity::class.java))
        }
        imgBack.setOnClickListener { finish() }
        presenter?.reqDjSure()
    }

    override fun getDjSure(data: DJImgEntity?) {
        // The luo_imgtwo placeholder shows until the step two bitmap loads.
        Glide.with(this).asBitmap()
            .load(data!!.step_2_img)
            .placeholder(R.mipmap.luo_imgtwo)
            .into(imgDJContent)
    }

    override fun getDjOperateRes(data: EmptyEntity) {
        TODO("Not yet implemented")
    }

    override fun getAddressArea(addressListEntity: AddressListEntity) {
        TODO("Not yet implemented")
    }

}
