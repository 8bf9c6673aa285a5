/*
 * Shows a goods-detail dialog screen whose detail button either opens an in-app web page or just
 * closes, depending on an integer type read from the launching intent. initView reads the TYPE and
 * GOODSID extras before wiring the buttons, so the click handler sees their values. When an extra
 * is missing, type stays 0 and the goods id stays empty.
 */
package com.telvelin.mp.view

import android.view.View

import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.MainInfoEntity
import com.telvelin.mp.model.contract.MainContract
import com.telvelin.mp.presenter.MainPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.gooddetaildialog.*

class DialogActivity : BaseMvpActivity<MainContract.MainView, MainPstImpl>(), MainContract.MainView{

    override fun initView(rootView: View) {
        if(intent.hasExtra("TYPE")){
            type = intent.getIntExtra("TYPE",0)
        }
        if(intent.hasExtra("GOODSID")){
            // getStringExtra can return null even when the key is present, and the !! then throws;
            // goodsId stays empty only when the key is absent.
            goodsId = intent.getStringExtra("GOODSID")!!
        }
        tvLookDetail.setOnClickListener {

            // The else branch builds its page path from typeUrl, which is read here when the
            // button is tapped, not when the screen is created.
            var urlPath = typeUrl

            // Type 0 opens the detail page for goodsId with the stored TOKEN appended, and any
            // type other than 0, 1, 2 or 4 (for example 3) opens the typeUrl path with the token
            // instead.
            when (type) {
                0 -> {
                    SPStaticUtils.put("POSITION", "123")
                    var url = "https://m.app.example/goodsDetail?token=${SPStaticUtils.getString("TOKEN")}&goods_id=${goodsId}"
                    X5WebViewActivity.openH5(this, url)
                }
                // these types only close the dialog
                1,2,4 -> {
                }
                else->{
                    SPStaticUtils.put("POSITION", "123")
                    var url = "https://m.app.example/${urlPath}&token=${SPStaticUtils.getString("TOKEN")}"
                    X5WebViewActivity.openH5(this, url)
                }
            }
            // This runs after every branch, so the dialog closes whether or not a page was opened.
            finish()
        }

        imgClose.setOnClickListener {
            finish()
        }

    }
    override fun getLayoutId(): Int {
        return  R.layout.gooddetaildialog
    }

    // It defaults to 0, so a launch without TYPE behaves as the goods-detail case.
    private var type = 0

    private var goodsId: String = ""

    private var typeUrl: String = ""


    override fun onError() {
    }

    override fun getMainInfo(data: MainInfoEntity?){

    }

    override fun getDmList(data: MutableList<DmEntity>) {
        TODO("Not yet implemented")
    }

    override fun getUpdateInfo(appEntity: AppEntity?) {

    }

    override fun getBindYqRes(data: BindEntity) {
        TODO("Not yet implemented")
    }

    override fun getMsgTips(data: MainInfoEntity.NoticeItem) {
        TODO("Not yet implemented")
    }

}
