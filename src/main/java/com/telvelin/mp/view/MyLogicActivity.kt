/*
 * Lists the user's own posts two per row, filtered by score; each first-page reply refills both
 * the tag row and the post grid. Edit mode lives in isEdit and is copied into each item's
 * isShowDown, both when it is toggled and on every loaded page. A delete icon leads through a
 * confirm dialog to reqDeleLogic, and a successful delete reloads page 1. Reloads also follow tag
 * taps, pull-to-refresh and the PUBLOGIC event.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomDelTsDialog
import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.MyLogicEntity
import com.telvelin.mp.model.contract.MyLogicContract
import com.telvelin.mp.presenter.MyLogicPstImpl
import com.telvelin.mp.view.adapter.LogicScoreAdapter
import com.telvelin.mp.view.adapter.MyLogicAdapter

/**
 * 我的逻辑图: my posts filtered by value tag, paged; edit mode shows the delete icons.
 */
class MyLogicActivity : BaseMvpActivity<MyLogicContract.MyLogicView, MyLogicPstImpl>(), MyLogicContract.MyLogicView {
    private var page = 1
    private val count = 20
    // "" lists every post; otherwise the value of the chosen tag.
    private var score = ""
    /**
     * Toggled by tvEdit; getMyLogicList applies it to newly loaded pages so their icons match the
     * ones already shown.
     */
    private var isEdit = false
    /**
     * A new dialog is built for each delete; this field lets its click handlers reach the one that
     * is showing.
     */
    private var customDelTsDialog: CustomDelTsDialog? = null
    /**
     * The lambda receives the item whose delete icon was tapped.
     */
    private val adapter by lazy { MyLogicAdapter(this) { showDelPop(it) } }
    private val scoreAdapter by lazy {
        // Tapping the chosen tag again clears the filter: from an empty score, tapping tag v gives
        // v, and tapping v again gives the empty score back. Each change reloads from page 1.
        LogicScoreAdapter(this) { _, item ->
            score = if (score == item.value) "" else item.value
            load(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mylogic
    }

    override fun onError() {
    }

    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        val recyclerScore = findViewById<RecyclerView>(R.id.recyclerScore)
        recyclerScore.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerScore.adapter = scoreAdapter
        val recyclerMyLogic = findViewById<RecyclerView>(R.id.recyclerMyLogic)
        recyclerMyLogic.layoutManager = GridLayoutManager(this, 2)
        recyclerMyLogic.adapter = adapter
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MyLogicEntity.MyLogicItem
                startActivity(Intent(this@MyLogicActivity, MyLogicDetailActivity::class.java).putExtra("ID", item.transaction_id))
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }
        })
        findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            // Only items already loaded change here; later pages get the flag in getMyLogicList.
            isEdit = !isEdit
            (it as TextView).text = if (isEdit) "完成" else "编辑"
            // The safe call skips this while the adapter holds no list yet.
            adapter.datas?.forEach { item -> item.isShowDown = isEdit }
            adapter.notifyDataSetChanged()
        }
        // Only registered users (is_book 1 in the check-user reply) may publish; see getCheck.
        findViewById<View>(R.id.tvPubLogic).setOnClickListener { presenter?.reqCheck() }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.myLogicRefreshLayout)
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
        // PubLogicActivity posts this after a successful publish.
        LiveEventBus.get("PUBLOGIC", String::class.java).observe(this) { load(false) }
        load(false)
    }

    // A reload starts again at page 1; load-more asks for the next page.
    private fun load(isMore: Boolean) {
        // score goes with every page request, so load-more pages keep the current filter.
        page = if (isMore) page + 1 else 1
        presenter?.reqMyLogicList(score, page, count, isMore)
    }

    private fun showDelPop(item: MyLogicEntity.MyLogicItem) {
        customDelTsDialog = CustomDelTsDialog(this, R.style.MyDialog, R.layout.pop_djts, "确定删除该逻辑图吗？")
        customDelTsDialog!!.showChooseDialog(object : CustomDelTsDialog.OnBtnClickListener {
            override fun onOkClick() {
                customDelTsDialog!!.dismiss()
                // The dialog closes before the request is sent; the list changes only when
                // getDeleLogicRes reports success.
                presenter?.reqDeleLogic(item.transaction_id)
            }

            override fun onCancleClick() {
                customDelTsDialog!!.dismiss()
            }
        })
        customDelTsDialog!!.show()
        customDelTsDialog!!.findViewById<TextView>(R.id.tvBind).text = "删除"
    }

    override fun getCheck(data: CheckEntity) {
        if (data.is_book == 1) {
            startActivity(Intent(this, PubLogicActivity::class.java))
        } else {
            showToast("您尚未完成登记确权，暂不可发布逻辑图")
        }
    }

    // A load-more page is appended; a first page replaces the list and the tags and shows the
    // empty hint when there is nothing.
    override fun getMyLogicList(data: MyLogicEntity, isMore: Boolean) {
        data.list.forEach { it.isShowDown = isEdit }
        if (isMore) {
            adapter.addDatas(data.list)
        } else {
            val empty = data.list.isEmpty()
            // Only a first page decides the empty hint; an empty load-more page changes nothing
            // visible.
            findViewById<View>(R.id.tvNoJl).visibility = if (empty) View.VISIBLE else View.GONE
            findViewById<View>(R.id.recyclerMyLogic).visibility = if (empty) View.GONE else View.VISIBLE
            adapter.setDatas(data.list)
            // Marks the tag whose value equals score, so the highlight survives the tag list being
            // replaced.
            data.score_list.forEach { it.isSelect = it.value == score }
            scoreAdapter.setDatas(data.score_list)
        }
    }

    override fun getDeleLogicRes(data: EmptyEntity) {
        // A false status leaves the list as it is and shows no message.
        if (data.status) {
            showToast("删除成功")
            // Reloading from page 1 removes the deleted post and restarts paging.
            load(false)
        }
    }
}
