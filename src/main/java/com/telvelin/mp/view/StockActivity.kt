/*
 * Shows a paged list of stock records. A page counter starts at 1 and is set back to 1 on
 * pull-to-refresh and raised by one on load-more. Each request goes through the presenter with
 * page size 20 and an isMore flag. The presenter answers in getGqJsStock, where isMore decides
 * between appending rows and replacing the list while toggling the empty-state text. The refresh
 * and load-more indicators close after a fixed 1000 ms, independent of when the response arrives.
 */
package com.telvelin.mp.view

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.StockEntity
import com.telvelin.mp.model.contract.StockContract
import com.telvelin.mp.presenter.StockPstImpl
import com.telvelin.mp.view.adapter.StockAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_stock.*

class StockActivity : BaseMvpActivity<StockContract.StockView, StockPstImpl>(), StockContract.StockView {

    // One-based page number, changed by refresh, load-more and onError.
    private var page = 1
    private val count = 20
    // Created on first access in initView, when the activity can serve as the adapter's context.
    private val adapter by lazy { StockAdapter(this) }

    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        recyclerStock.setLayoutManager(LinearLayoutManager(this))
        recyclerStock.setAdapter(adapter)
        imgBack.setOnClickListener { finish() }

        val footerView = View.inflate(this, R.layout.footer, null)
        adapter.setFooter(footerView)

        stockRefreshLayout.setEnableScrollContentWhenLoaded(true)
        stockRefreshLayout.setOnRefreshListener {
            page = 1
            presenter?.reqGqJsStock(page, count, false)
            // Ends the spinner after 1000 ms regardless of whether the request has answered.
            stockRefreshLayout.finishRefresh(1000)
        }
        stockRefreshLayout.setOnLoadMoreListener {
            // Raised before the request goes out; onError lowers it again, e.g. a failed page 3
            // returns the counter to 2 so the next load-more asks for 3 again.
            page++
            presenter?.reqGqJsStock(page, count, true)
            stockRefreshLayout.finishLoadMore(1000)
        }
        // The initial load uses replace mode, so an empty first page shows the no-records text.
        presenter?.reqGqJsStock(page, count, false)
    }

    override fun getGqJsStock(data: StockEntity, isMore: Boolean) {
        // Appended pages never touch the empty-state views, so an empty later page leaves the list
        // visible.
        if (isMore) adapter.addDatas(data.list)
        else{
            //显示或隐藏无记录
            if (data.list.isEmpty()){
                tvNoJl.visibility = View.VISIBLE
                recyclerStock.visibility = View.GONE
            } else{
                tvNoJl.visibility = View.GONE
                recyclerStock.visibility = View.VISIBLE
            }
            adapter.setDatas(data.list)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stock
    }

    // Page 1 is the floor, so a failed refresh or first load leaves the counter at 1.
    override fun onError() {
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--
    }
}
