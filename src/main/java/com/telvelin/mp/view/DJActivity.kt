/*
 * First step of the DJ flow: shows a step one illustration and opens DJTwoSureActivity when the
 * user taps the confirmation text. initView sets up the views and then calls reqDjSure, and the
 * reply arrives in getDjSure, which loads step_1_img with Glide.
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

class DJActivity : BaseMvpActivity<DJContract.DJView, DJPstImpl>(),DJContract.DJView {

    override fun getLayoutId(): Int {
        return R.layout.activity_dj
    }

    override fun onError() {
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        tvAlreadyKnow.text = "我已知晓登记建设流程"
        tvAlreadyKnow.setOnClickListener{
            startActivity(Intent(this, DJTwoSureActivity::class.java))
        }
        imgBack.setOnClickListener { finish() }
        // Safe-call: when no presenter is attached, no request is made and the image is never
        // loaded.
        presenter?.reqDjSure()
    }

    override fun getDjSure(data: DJImgEntity?) {
        // The luo_imgone placeholder shows until the bitmap arrives.
        Glide.with(this).asBitmap()
            .load(data!!.step_1_img)
            .placeholder(R.mipmap.luo_imgone)
            .into(imgDJContent)
    }

    override fun getDjOperateRes(data: EmptyEntity) {
        TODO("Not yet implemented")
    }

    override fun getAddressArea(addressListEntity: AddressListEntity) {
        TODO("Not yet implemented")
    }

}
