/*
 * Lists the user's messages 20 per page in a RecyclerView with pull-to-refresh and load-more. page
 * holds the last requested page: a refresh or a successful mark-all-read reply resets it to 1 and
 * replaces the list, while load-more increments it and appends. Results come back through
 * getMsgList, whose isMore flag chooses between append and replace. Clicking a message marks it
 * read locally and opens its url in X5WebViewActivity.
 */
package com.telvelin.mp.view

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MsgEntity
import com.telvelin.mp.model.contract.MsgContract
import com.telvelin.mp.presenter.MsgPstImpl
import com.telvelin.mp.view.adapter.MsgAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.activity_msg.*

class MsgActivity : BaseMvpActivity<MsgContract.MsgView, MsgPstImpl>(), MsgContract.MsgView {
    // Created in initView before initListener runs, because initListener dereferences it with !!.
    private var adapter: MsgAdapter? = null
    private var page = 1
    // Page size sent with every list request.
    private val count = 20
    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        adapter = MsgAdapter(this)
        recyclerMsg.layoutManager = LinearLayoutManager(this)
        recyclerMsg.adapter = adapter
        initListener()
        presenter?.reqMsgList(page, count, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }
        imgAllClear.setOnClickListener {
            presenter?.reqAllReadMsg()
        }
        manArtRefreshLayout.setEnableScrollContentWhenLoaded(true)
        manArtRefreshLayout.setOnRefreshListener {
            page = 1
            presenter?.reqMsgList(page, count, false)
            // Called right after the request rather than in getMsgList, so the indicator ends
            // according to the 1000 argument, no matter when the data arrives.
            manArtRefreshLayout.finishRefresh(1000)
        }
        // page is incremented before the request, and isMore=true makes getMsgList append the new
        // items.
        manArtRefreshLayout.setOnLoadMoreListener { refreshLayout ->
            page++
            presenter?.reqMsgList(page, count, true)
            manArtRefreshLayout.finishLoadMore(1000)
        }

        adapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MsgEntity.MsgItem
                // Mark the clicked message as read before opening it
                adapter!!.datas!![position].is_read = 1
                adapter!!.notifyItemChanged(position)
                // The read flag is changed only in the adapter's list here; no request goes to the
                // presenter.
                X5WebViewActivity.openH5(this@MsgActivity, item.url)
            }

            override fun onItemLongClick(position: Int, data: Any?) {}

        })
    }

    override fun onError() {

    }

    override fun getMsgList(data: MsgEntity, isMore: Boolean) {
        if (isMore) {
            adapter!!.addDatas(data.list)
        } else {
            adapter!!.setDatas(data.list)
        }

    }

    override fun getAllReadMsg(data: EmptyIntEntity) {
        // Only status 1 reloads page 1, so the read markers are fetched again from the server. Any
        // other status leaves the list as it is.
        if (data.status == 1) {
            page = 1
            presenter?.reqMsgList(page, count, false)
        }
    }
}
