/*
 * Screen whose every exit leads to MainActivity: the back arrow, the go-home button and the system
 * back key all start it with FLAG_ACTIVITY_CLEAR_TOP and the extra FLAG set to 1, then finish this
 * screen. Its presenter callbacks stay empty, as the screen sends no request.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.contract.DJContract
import com.telvelin.mp.presenter.DJPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_djsuc.*

class DJSucActivity : BaseMvpActivity<DJContract.DJView, DJPstImpl>(),DJContract.DJView {


    override fun getLayoutId(): Int {
        return R.layout.activity_djsuc
    }

    override fun onError() {
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        imgBack.setOnClickListener {
             // CLEAR_TOP drops whatever sits above an existing MainActivity, so the earlier DJ
             // screens are not returned to.
             startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("FLAG",1))
             finish()
        }
        tvBtnGoMain.setOnClickListener{
            startActivity(Intent(
                this,
                MainActivity::class.java
            ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("FLAG",1))
            finish()
        }
    }

    override fun getDjSure(data: DJImgEntity?) {
    }

    override fun getDjOperateRes(data: EmptyEntity) {
    }

    override fun getAddressArea(addressListEntity: AddressListEntity) {
        TODO("Not yet implemented")
    }

    override fun onBackPressed() {
        // Default back handling runs first, and the start below then lands the back key on
        // MainActivity like the buttons do.
        super.onBackPressed()
        startActivity(Intent(
            this,
            MainActivity::class.java
        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("FLAG",1))
        finish()
    }


}
