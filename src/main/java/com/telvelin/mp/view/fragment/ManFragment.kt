/*
 * Shows article items in a pull-to-refresh list and opens a tapped item in a web view activity.
 * initView binds the list to the adapter and sends the first request to the presenter, and each
 * pull-down sends it again. Results arrive through getHotArtInfo, which swaps in the new items.
 */
package com.telvelin.mp.view.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.ManArtEntity
import com.telvelin.mp.model.contract.ManContract
import com.telvelin.mp.presenter.ManPstImpl
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.adapter.ManArtAdapter
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_man.*

class ManFragment:BaseMvpFragment<ManContract.ManView, ManPstImpl>(),ManContract.ManView{

    companion object{
        fun newInstance(): ManFragment {
            return ManFragment()
        }
    }

    // Created on first access with the hosting activity, so it must not be touched before the
    // fragment is attached.
    private val adapter by lazy { ManArtAdapter(requireActivity()) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_man
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object:BaseRecyclerAdapter.onItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                var item:ManArtEntity.ManArtItem = data as ManArtEntity.ManArtItem
                // Builds the link by plain string joining: for a url "a?b=1" and a stored CODE of
                // "X", the result is "a?b=1&code=X".
                X5WebViewActivity.openH5ValueActivity(requireActivity(),item.url+"&code="+SPStaticUtils.getString("CODE"),"2")
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        })
        manArtRefreshLayout.setEnableScrollContentWhenLoaded(true) //是否在加载完成时滚动列表显示新的内容
        manArtRefreshLayout.setEnableLoadMore(false)
        manArtRefreshLayout.setOnRefreshListener {
                //刷新数据
                presenter?.reqHotArtInfo()
                // Closes the refresh header after one second, whether or not the request has
                // returned.
                manArtRefreshLayout.finishRefresh(1000)
        }
        manArtRefreshLayout.setOnLoadMoreListener {
            // Load-more is turned off above, so this only closes the footer.
            manArtRefreshLayout.finishLoadMore(1000)

        }
    }

    override fun initView(view: View) {
        setAppBarView(relaOut)
        recyclerArt.layoutManager = LinearLayoutManager(requireActivity())
        recyclerArt.adapter = adapter
        presenter?.reqHotArtInfo()
    }


    override fun getHotArtInfo(data: ManArtEntity) {
        adapter.datas = data.list
    }
}
