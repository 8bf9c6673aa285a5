/*
 * Shows a list of study items in a vertical list and opens each one as a web page. initView sets
 * the layout manager and adapter, makes the first presenter request, then wires the listeners. The
 * presenter answers through getStudyList, which replaces the adapter's data. Pull-to-refresh
 * repeats the same request, load-more is switched off, and tapping an item opens X5WebViewActivity
 * with the stored code appended to the item's URL.
 */
package com.telvelin.mp.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.StudyEntity
import com.telvelin.mp.model.contract.StudyContract
import com.telvelin.mp.presenter.StudyPstImpl
import com.telvelin.mp.view.adapter.StudyCZAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.activity_study.*

/**
 * 学习专区
 */
class StudyActivity: BaseMvpActivity<StudyContract.StudyView, StudyPstImpl>(), StudyContract.StudyView {
    // Built on first use in initView with this activity as its context, and shared by the list,
    // the data callback and the click listener.
    private val adapter by lazy { StudyCZAdapter(this) }

    override fun getStudyList(data: StudyEntity) {
        // Replaces rather than appends, so each refresh shows only the latest result.
        adapter.setDatas(data.list)
    }

    override fun onError() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        recyclerStudy.layoutManager = LinearLayoutManager(this)
        recyclerStudy.adapter = adapter
        // The presenter is nullable, so the request is skipped when none is attached.
        presenter?.reqStudyList()
        initListener()

    }

    private fun initListener() {
        studyRefreshLayout.setEnableScrollContentWhenLoaded(true)
        studyRefreshLayout.setEnableLoadMore(false)
        studyRefreshLayout.setOnRefreshListener { refreshLayout ->
            presenter?.reqStudyList()
            // Closes the refresh header after a fixed 1000 ms, whether or not the request has
            // returned yet.
            studyRefreshLayout.finishRefresh(1000)

        }
        imgBack.setOnClickListener {
            finish()
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                data as StudyEntity.StudyItem
                // Appends "&code=" plus the string stored under "CODE" in SharedPreferences, so a
                // URL like "…?id=3" becomes "…?id=3&code=abc".
                X5WebViewActivity.openH5ValueActivity(
                    this@StudyActivity,
                    data.url + "&code=" + SPStaticUtils.getString("CODE"), "2"
                )
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        })
    }

}
