/*
 * Shows paged records, 20 per page, with pull-to-refresh and load-more. The page field holds the
 * last requested page. A refresh resets it to 1 and requests with isMore false, while a load-more
 * increments it and requests with isMore true. The presenter answers through getThqJl, which uses
 * that flag to append or replace and, on a replace, toggles the empty-state text.
 */
package com.telvelin.mp.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.StockEntity
import com.telvelin.mp.model.contract.ThqJlContract
import com.telvelin.mp.presenter.ThqJlPstImpl
import com.telvelin.mp.view.adapter.ThqJlAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_thqjl.*

/**
 * 提货记录
 */
class ThqJlActivity : BaseMvpActivity<ThqJlContract.ThqJlView, ThqJlPstImpl>(), ThqJlContract.ThqJlView {
    // Page number of the latest request, starting at 1; changed by the refresh and load-more
    // listeners and rolled back by onError.
    private var page = 1
    // Page size sent with every request.
    private val count = 20
    private val adapter by lazy { ThqJlAdapter(this) }

    override fun onError() {
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_thqjl
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        recyclerthq.layoutManager = LinearLayoutManager(this)
        recyclerthq.adapter = adapter

        // Inflated without a parent and attached to the adapter as its footer row.
        val footerView = View.inflate(this@ThqJlActivity, R.layout.footer, null)
        adapter.setFooter(footerView)
        imgBack.setOnClickListener {
            finish()
        }
        thqRefreshLayout.setEnableScrollContentWhenLoaded(true)
        thqRefreshLayout.setOnRefreshListener { refreshLayout ->
            page = 1
            presenter?.reqThqJl(page, count, false)
            thqRefreshLayout.finishRefresh(1000)
        }
        thqRefreshLayout.setOnLoadMoreListener { refreshLayout ->
            page += 1
            presenter?.reqThqJl(page, count, true)
            thqRefreshLayout.finishLoadMore(1000)
        }
        // The first load asks for page 1 as a full replace.
        presenter?.reqThqJl(page, count, false)
    }

    override fun getThqJl(data: StockEntity, isMore: Boolean) {
        // Appended pages skip the empty check, so an empty extra page leaves the visible list and
        // empty text unchanged.
        if (isMore) {
            adapter.addDatas(data.list)
        } else {
            // Only a full reload decides between showing the "no records" text and the list.
            if (data.list.isEmpty()) {
                tvNoJl.visibility = View.VISIBLE
                recyclerthq.visibility = View.GONE
            } else {
                tvNoJl.visibility = View.GONE
                recyclerthq.visibility = View.VISIBLE
            }
            adapter.setDatas(data.list)
        }
    }
}
