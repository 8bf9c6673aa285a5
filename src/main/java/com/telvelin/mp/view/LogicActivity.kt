/*
 * The screen's state is a page counter over a two-column grid. load computes the page and passes
 * isMore to the presenter, whose reply comes back through getLogicList to replace the list or
 * extend it. At start it requests the header info and the first page. getLogicMainInfo then fills
 * the banner and the counts, while getCheck decides whether publishing opens. Pull-to-refresh and
 * load-more both reuse load.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.androidx.XBanner
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.LogicListEntity
import com.telvelin.mp.model.bean.MainLogicEntity
import com.telvelin.mp.model.contract.LogicContract
import com.telvelin.mp.presenter.LogicPstImpl
import com.telvelin.mp.view.adapter.FLogicAdapter

/**
 * 逻辑广场: the banner, the counts and the pricing explanation, every post paged, and publishing.
 */
class LogicActivity : BaseMvpActivity<LogicContract.LogicView, LogicPstImpl>(), LogicContract.LogicView {
    private var page = 1
    /**
     * Page size sent with every list request.
     */
    private val count = 20
    private val adapter by lazy { FLogicAdapter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_logic
    }

    override fun onError() {
    }

    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        val recyclerLogic = findViewById<RecyclerView>(R.id.recyclerLogic)
        recyclerLogic.layoutManager = GridLayoutManager(this, 2)
        recyclerLogic.adapter = adapter
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The cast relies on the grid holding only the LogicItem rows that getLogicList
                // puts there; the id goes to the detail screen as the extra ID.
                val item = data as LogicListEntity.LogicItem
                startActivity(Intent(this@LogicActivity, LogicDetailActivity::class.java).putExtra("ID", item.id))
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }
        })
        // Only registered users (is_book 1 in the check-user reply) may publish; see getCheck.
        findViewById<View>(R.id.tvPubLogic).setOnClickListener { presenter?.reqCheck() }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.logicRefreshLayout)
        refreshLayout.setEnableScrollContentWhenLoaded(true)
        refreshLayout.setOnRefreshListener {
            load(false)
            // The spinner stops after a fixed 1000 ms, not when the reply arrives.
            refreshLayout.finishRefresh(1000)
        }
        refreshLayout.setOnLoadMoreListener {
            load(true)
            refreshLayout.finishLoadMore(1000)
        }
        presenter?.reqLogicMainInfo()
        load(false)
    }

    // A reload starts again at page 1; load-more asks for the next page.
    private fun load(isMore: Boolean) {
        // For example, a refresh asks for page 1, and two load-mores after it ask for pages 2 and
        // 3, 20 items each.
        page = if (isMore) page + 1 else 1
        presenter?.reqLogicList(page, count, isMore)
    }

    override fun getLogicMainInfo(data: MainLogicEntity) {
        val banner = findViewById<XBanner>(R.id.logicBanner)
        banner.setBannerData(data.rotate)
        // Binds each banner page: Glide draws its pic, and a tap passes its url to
        // X5WebViewActivity.openH5.
        banner.loadImage { _, model, view, _ ->
            val item = model as MainLogicEntity.RotateItem
            Glide.with(this).load(item.pic).into(view as ImageView)
            view.setOnClickListener { X5WebViewActivity.openH5(this, item.url) }
        }
        findViewById<TextView>(R.id.tvUserNum).text = data.worth.count_data.user_num
        findViewById<TextView>(R.id.tvItemNum).text = data.worth.count_data.item_num
        findViewById<View>(R.id.tvLogicPrice).setOnClickListener {
            // The explanation text travels as the extra EXPLAIN when the price view is tapped.
            startActivity(Intent(this, LogicPriceActivity::class.java).putExtra("EXPLAIN", data.worth.explain))
        }
    }

    // A load-more page is appended; a first page replaces the list.
    override fun getLogicList(data: LogicListEntity, isMore: Boolean) {
        if (isMore) {
            adapter.addDatas(data.list)
        } else {
            adapter.setDatas(data.list)
        }
    }

    override fun getCheck(data: CheckEntity) {
        // Any other is_book value, including 0, only shows the toast.
        if (data.is_book == 1) {
            startActivity(Intent(this, PubLogicActivity::class.java))
        } else {
            showToast("您尚未完成登记确权，暂不可发布逻辑图")
        }
    }
}
