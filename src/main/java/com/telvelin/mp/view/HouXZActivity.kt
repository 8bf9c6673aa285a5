/*
 * Shows a two-column grid of video items for a type and phase passed in the starting Intent, and
 * routes taps to other screens. initView reads the TYPE and PHASE extras, sets up the grid and its
 * spacing, wires the listeners and then asks the presenter for videos of that type. The presenter
 * answers through getVideoRes, which fills the adapter. Type and phase are passed on unchanged to
 * every screen opened from here.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.BMVideoEntity
import com.telvelin.mp.model.contract.HouXZContract
import com.telvelin.mp.presenter.HouXZPstImpl
import com.telvelin.mp.view.adapter.SLAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

import kotlinx.android.synthetic.main.activity_houxz.*

@Suppress("DEPRECATION")
class HouXZActivity : BaseMvpActivity<HouXZContract.HouXZView, HouXZPstImpl>(), HouXZContract.HouXZView {
    // Stays empty when the Intent has no TYPE extra, and that empty value is then sent to
    // reqVideoRes and to the next screens.
    private var type = ""
    private var phase=""

    private val adapter by lazy { SLAdapter(this) }
    override fun getLayoutId() = R.layout.activity_houxz



    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        if(intent.hasExtra("TYPE"))
            type = intent.getStringExtra("TYPE")!!
        if(intent.hasExtra("PHASE"))
            phase = intent.getStringExtra("PHASE")!!

        recySky.layoutManager = GridLayoutManager(this@HouXZActivity, 2)
        // Gap between the two grid columns; full-width items get no offset
        recySky.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each cell gets a 5dp half-gap on its inner side: the left cell (spanIndex 0)
                // gets 5dp on its right and the right cell (spanIndex 1) gets 5dp on its left, so
                // neighbours sit 10dp apart. An item whose spanSize equals the span count of 2
                // fills the whole row and gets no offset.
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                val spanSize = layoutParams.spanSize
                val spanIndex = layoutParams.spanIndex
                when (spanIndex) {
                    1-> {
                        if (spanSize != (recySky.layoutManager as GridLayoutManager).spanCount){
                            outRect.left=ConvertUtils.dp2px(5f)
                        }
                    }
                    0 -> {
                        if (spanSize != (recySky.layoutManager as GridLayoutManager).spanCount) {
                            outRect.right = ConvertUtils.dp2px(5f)
                        }
                    }
                }
            }
        })

        recySky.adapter = adapter

        imgBack.setOnClickListener {
            finish()
        }

        tvShare.setOnClickListener {
            startActivity(Intent(this, HouBMActivity::class.java).putExtra("TYPE", type).putExtra("PHASE",phase))
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Casts the tapped item so it can be put in the Intent as VIDEO; an item of any
                // other type throws here.
                data as BMVideoEntity.BMVideoItem
                startActivity(Intent(this@HouXZActivity, BMXZHouActivity::class.java)
                    .putExtra("TYPE",type).putExtra("VIDEO",data).putExtra("PHASE",phase))
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        })
        // Sent once, after the grid, adapter and listeners are set up; this screen has no refresh
        // that repeats it.
        presenter?.reqVideoRes(type)
    }

    // Replaces the grid contents with the entity's list each time the presenter delivers a result.
    override fun getVideoRes(data: BMVideoEntity) {
        adapter.setDatas(data.list)
    }

    override fun onError() {
    }
}
