/*
 * Shows how a price was estimated. It reads an ExplainEntity passed as the "EXPLAIN" extra, loads
 * its table image into imgCount with Glide and shows its text in tvPriceContent.
 */
package com.telvelin.mp.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MainLogicEntity
import com.telvelin.mp.model.contract.LogicPriceContract
import com.telvelin.mp.presenter.LogicPricePstImpl
import com.sylaren.baseui.activity.BaseMvpActivity

/**
 * 测算逻辑
 * */
class LogicPriceActivity : BaseMvpActivity<LogicPriceContract.LogicPriceView, LogicPricePstImpl>(), LogicPriceContract.LogicPriceView {
    //测算逻辑内容
    private var explain: MainLogicEntity.WorthEntity.ExplainEntity?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_logicprice
    }

    override fun initView(rootView: View) {
        setAppBarView(findViewById<RelativeLayout>(R.id.relaOut))

        //获取数据
        if (intent.hasExtra("EXPLAIN")) {
            // The caller must supply this extra; without it, explain stays null and the non-null
            // assertions below throw.
            explain = intent.getSerializableExtra("EXPLAIN") as MainLogicEntity.WorthEntity.ExplainEntity
        }

        //点击事件
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        //填充
        Glide.with(this).load(explain!!.table).into(findViewById<ImageView>(R.id.imgCount))
        // Both views are filled from the same entity read above, the image from table and this
        // text from text.
        findViewById<TextView>(R.id.tvPriceContent).text = explain!!.text
    }

    override fun onError() {

    }

}
