/*
 * Shows a paged ranking list whose heading and selected tab come from the PHASE and TYPE intent
 * extras. initView reads the extras, sets up the tabs, pull-to-refresh and load-more, and each of
 * them calls presenter.reqRank with the current phase, type, page and a fixed limit of 20. The
 * presenter answers through getRankRes, and the isMore flag sent with the request decides whether
 * the results are appended or replace the list. page is shared state: a tab switch or a refresh
 * sets it back to 1, and load-more raises it by one.
 */
package com.telvelin.mp.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.RankEntity
import com.telvelin.mp.model.contract.RankMoreContract
import com.telvelin.mp.presenter.RankMorePstImpl
import com.telvelin.mp.view.adapter.RankAdapter
import com.sylaren.baseui.activity.BaseMvpActivity

/**
 * 排行榜更多活动
 */
class RankMoreActivity : BaseMvpActivity<RankMoreContract.RankMoreView, RankMorePstImpl>(), RankMoreContract.RankMoreView {
    override fun getLayoutId(): Int {
        return R.layout.activity_rankmore
    }

    private val adapter: RankAdapter by lazy {
        RankAdapter(this)
    }
    /**
     * If an extra is absent, phase and type stay empty, so no title or tab branch below runs, and
     * the empty strings are still sent to reqRank.
     */
    private var phase = ""
    private var type = ""
    private var page = 1
    private val limit = 20

    override fun onError() {
    }

    override fun initView(rootView: View) {
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relaOut)
        if(intent.hasExtra("PHASE")){
            // The !! throws if the key is present but holds no String, because getStringExtra then
            // returns null.
            phase = intent.getStringExtra("PHASE")!!
        }
        if(intent.hasExtra("TYPE")){
            type = intent.getStringExtra("TYPE")!!
        }
        if(type == "1"){
            // 选中省份
            findViewById<TextView>(R.id.tvProvinceSel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAgeSel).visibility = View.GONE
        }else if(type == "2"){
            findViewById<TextView>(R.id.tvProvinceSel).visibility = View.GONE
            findViewById<TextView>(R.id.tvAgeSel).visibility = View.VISIBLE
        }
        if(phase == "2"){
            findViewById<TextView>(R.id.tvDjTitle).text = "省份排名"
            findViewById<TextView>(R.id.tvLeft).text = "省份"
        }else if(phase == "3"){
            findViewById<TextView>(R.id.tvDjTitle).text = "姓氏排名"
            findViewById<TextView>(R.id.tvLeft).text = "姓氏"
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvProvinceNor).setOnClickListener {
            findViewById<TextView>(R.id.tvProvinceSel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAgeSel).visibility = View.GONE
            type = "1"
            // Page 1 with isMore false makes getRankRes replace the rows, so the old tab's results
            // are not mixed with the new tab's.
            page = 1
            presenter?.reqRank(phase,type,page,limit,false)
        }
        findViewById<TextView>(R.id.tvAgeNor).setOnClickListener {
            findViewById<TextView>(R.id.tvProvinceSel).visibility = View.GONE
            findViewById<TextView>(R.id.tvAgeSel).visibility = View.VISIBLE
            type = "2"
            page = 1
            presenter?.reqRank(phase,type,page,limit,false)
        }

        findViewById<RecyclerView>(R.id.recyclerRank).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerRank).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            presenter?.reqRank(phase,type,page,limit,false)
            // finishRefresh(1000) ends the refresh animation after a fixed delay, whether or not
            // getRankRes has been called yet.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(1000)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // page is raised before the request, so the first load-more after the initial load
            // asks for page 2. It is not lowered again if the request fails or returns nothing.
            page += 1
            presenter?.reqRank(phase,type,page,limit,true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(1000)
        }
        // Initial load: page 1 in replace mode.
        presenter?.reqRank(phase,type,page,limit,false)
    }

    override fun getRankRes(data: RankEntity, isMore: Boolean) {
        // The append path leaves the empty-state views alone, so an empty extra page keeps the
        // list as it is.
        if(isMore){
            adapter.addDatas(data.list)
        }else{
            // Only replace responses switch the empty state: an empty list shows relaThreeNoData
            // and hides the RecyclerView.
            findViewById<RelativeLayout>(R.id.relaThreeNoData).visibility = if (data.list.isEmpty())View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.recyclerRank).visibility = if (data.list.isEmpty())View.GONE else View.VISIBLE
            adapter.setDatas(data.list)
        }
    }
}
