/*
 * Shows the ManArt article list and opens a tapped item in a web view activity, adding the stored
 * code to its URL. The first load waits in loadLazy until initView has run and the page is
 * visible, and it fires once per instance. Pull-to-refresh calls the presenter again without that
 * guard. Results come back through getManArtInfo, which passes their list to the adapter.
 */
package com.telvelin.mp.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.ManArtEntity
import com.telvelin.mp.model.contract.ManArtContract
import com.telvelin.mp.presenter.ManArtPstImpl
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.adapter.ManArtAdapter
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import android.view.View
import kotlinx.android.synthetic.main.fragment_art.*

class ManArtFragment : BaseMvpFragment<ManArtContract.ManArtView, ManArtPstImpl>(), ManArtContract.ManArtView {

    companion object {
        fun newInstance(): ManArtFragment {
            return ManArtFragment()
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
        // Example: a visible hint before initView does nothing; initView then sends reqManArtInfo;
        // later hints skip it because isLoadOver is already true.
        if (isInit && !isLoadOver && isVisibleUser) {
            isLoadOver = true
            presenter?.reqManArtInfo()
        }
    }

    override fun initListener() {
        manArtRefreshLayout.setEnableScrollContentWhenLoaded(true)
        manArtRefreshLayout.setEnableLoadMore(false)
        manArtRefreshLayout.setOnRefreshListener {
            presenter?.reqManArtInfo()
            // The indicator is dismissed after a fixed 1000 ms, not when getManArtInfo runs.
            manArtRefreshLayout.finishRefresh(1000);
        }
        manArtRefreshLayout.setOnLoadMoreListener {
            manArtRefreshLayout.finishLoadMore(1000);
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Throws for any other item type and smart-casts data so url can be read.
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
    }

    override fun getManArtInfo(data: ManArtEntity) {
        adapter.setDatas(data.list)
    }
}
