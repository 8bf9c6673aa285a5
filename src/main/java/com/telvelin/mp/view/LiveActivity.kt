/*
 * Shows the live list in a two-column grid with pull-to-refresh, and opens a detail screen for a
 * tapped entry. initView sets up the grid and its spacing and sends the first reqLiveList.
 * initListener then wires the tap, refresh and back handlers, and each pull-to-refresh calls
 * reqLiveList again. The presenter answers through getLiveList, which hands the list to the
 * adapter.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.LiveEntity
import com.telvelin.mp.model.contract.LiveContract
import com.telvelin.mp.presenter.LivePstImpl
import com.telvelin.mp.view.adapter.LiveAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

import kotlinx.android.synthetic.main.activity_live.*

class LiveActivity : BaseMvpActivity<LiveContract.LiveView,LivePstImpl>(), LiveContract.LiveView {

    private val adapter by lazy { LiveAdapter(this@LiveActivity) }
    override fun getLayoutId() = R.layout.activity_live

    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        recyLive.layoutManager = GridLayoutManager(this@LiveActivity, 2)
        // Outer and inner margins for the two grid columns; full-width items get no offset
        recyLive.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each cell gets 10dp on its outer edge and 5dp on its inner edge. spanIndex 0
                // gets left 10 and right 5, and spanIndex 1 gets left 5 and right 10. This leaves
                // 10dp at both screen edges and 5+5=10dp between the cells. Items spanning both
                // columns get no offsets.
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                val spanSize = layoutParams.spanSize
                val spanIndex = layoutParams.spanIndex
                when (spanIndex) {
                    1-> {
                        if (spanSize != (recyLive.layoutManager as GridLayoutManager).spanCount){
                            outRect.left=ConvertUtils.dp2px(5f)
                            outRect.right=ConvertUtils.dp2px(10f)
                        }
                    }
                    0 -> {
                        if (spanSize != (recyLive.layoutManager as GridLayoutManager).spanCount) {
                            outRect.left=ConvertUtils.dp2px(10f)
                            outRect.right = ConvertUtils.dp2px(5f)
                        }
                    }
                }
            }

        })
        recyLive.adapter = adapter
        presenter?.reqLiveList()
        initListener()
    }

    private fun initListener() {
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The tapped item is passed on as LIVEITEM; a null item or one that is not a
                // LiveEntity throws here.
                startActivity(Intent(this@LiveActivity,LiveDetailActivity::class.java).putExtra("LIVEITEM",data!! as LiveEntity))
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }

        })
        liveRefreshLayout.setEnableScrollContentWhenLoaded(true)
        // Load-more is switched off, so the load-more listener below runs only if this setting is
        // turned back on.
        liveRefreshLayout.setEnableLoadMore(false)
        liveRefreshLayout.setOnRefreshListener {
            presenter?.reqLiveList()
            // Closes the refresh indicator after a fixed 1000 ms delay, whenever getLiveList
            // actually arrives.
            liveRefreshLayout.finishRefresh(1000)
        }

        liveRefreshLayout.setOnLoadMoreListener {
            liveRefreshLayout.finishLoadMore(1000)
        }

        imgBack.setOnClickListener {
            finish()
        }
    }

    override fun onError() {
    }

    override fun getLiveList(data: MutableList<LiveEntity>) {
        // setDatas takes an ArrayList, so the list from the presenter must be an ArrayList at
        // runtime or this cast throws.
        adapter.setDatas(data as ArrayList<LiveEntity>)
    }
}
