/*
 * Shows a list of hot articles and opens the tapped one in a web view activity, with the stored
 * code appended to its URL. loadLazy holds back the first request until the view exists and the
 * page is visible, and sends it only once per instance. After that, reloads come only from
 * pull-to-refresh, which calls the presenter directly. getHotArtInfo passes the returned list to
 * the adapter.
 */
package com.telvelin.mp.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.ManArtEntity
import com.telvelin.mp.model.contract.HotArtContract
import com.telvelin.mp.presenter.HotArtPstImpl
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.adapter.ManArtAdapter
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import android.view.View
import kotlinx.android.synthetic.main.fragment_art.*

class HotArtFragment : BaseMvpFragment<HotArtContract.HotArtView, HotArtPstImpl>(), HotArtContract.HotArtView {

    companion object {
        fun newInstance(): HotArtFragment {
            return HotArtFragment()
        }
    }

    private var isInit = false
    private var isLoadOver = false
    private var isVisibleUser = false
    private val adapter by lazy {
        ManArtAdapter(requireActivity())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_art
    }

    override fun initView(view: View) {
        isInit = true
        recyclerArt.layoutManager = LinearLayoutManager(requireActivity())
        recyclerArt.adapter = adapter
        loadLazy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleUser = isVisibleToUser
        loadLazy()
    }

    fun loadLazy() {
        // setUserVisibleHint may run before initView, so the isInit check keeps the presenter call
        // from coming before the list exists.
        if (isInit && !isLoadOver && isVisibleUser) {
            isLoadOver = true
            presenter?.reqHotArtInfo()
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The cast throws if the adapter hands over any other type, and it smart-casts
                // data for the lines below.
                data as ManArtEntity.ManArtItem
                X5WebViewActivity.openH5ValueActivity(
                    requireActivity(),
                    data.url + "&code=" + SPStaticUtils.getString("CODE"),
                    "2"
                )
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        manArtRefreshLayout.setEnableScrollContentWhenLoaded(true)
        manArtRefreshLayout.setEnableLoadMore(false)
        manArtRefreshLayout.setOnRefreshListener {
            presenter?.reqHotArtInfo()
            // Ends the refresh indicator after 1000 ms, whether or not the response has arrived
            // yet.
            manArtRefreshLayout.finishRefresh(1000);
        }
        manArtRefreshLayout.setOnLoadMoreListener {
            manArtRefreshLayout.finishLoadMore(1000);
        }

    }

    override fun getHotArtInfo(data: ManArtEntity) {
        adapter.setDatas(data.list)
    }
}
