/*
 * Shows book and note fragments as two ViewPager pages under a TabLayout whose tabs carry custom
 * views with a label and an underline image. initView wires the adapter, pager and tabs, swaps in
 * the custom views and styles them, and a selection listener restyles tabs as they change. A
 * download-complete receiver is registered in onStart and removed in onStop, so it listens only
 * while the screen is visible.
 */
package com.telvelin.mp.view

import android.app.DownloadManager
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.BookEntity
import com.telvelin.mp.model.contract.BookContract
import com.telvelin.mp.presenter.BookPstImpl
import com.telvelin.mp.push.DownloadReceiver
import com.telvelin.mp.view.adapter.MainViewAdapter
import com.telvelin.mp.view.fragment.BookFragment
import com.telvelin.mp.view.fragment.NoteFragment
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_book.*
import kotlinx.android.synthetic.main.tab_book_item.view.*

class BookActivity : BaseMvpActivity<BookContract.BookView, BookPstImpl>(), BookContract.BookView{

    private val mAdapter:MainViewAdapter by lazy {
        MainViewAdapter(supportFragmentManager)
    }

    // Lazy, so onStart and onStop pass the same instance; unregistering an object that was never
    // registered throws.
    private val downloadReceiver: DownloadReceiver by lazy {
        DownloadReceiver()
    }

    //设置viewpager的基本信息
    private val mTitles:Array<String> = arrayOf("书籍","笔记")

    //需要切换的fragmnet
    private val tabFragments: MutableList<Fragment> = mutableListOf(
        BookFragment.newInstance(),
        NoteFragment.newInstance()
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_book
    }

    override fun onError() {
    }

    override fun getBooks(data: MutableList<BookEntity>) {
        TODO("Not yet implemented")
    }

    override fun getNotes(data: MutableList<BookEntity>) {
        TODO("Not yet implemented")
    }

    override fun onStart() {
        super.onStart()
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(downloadReceiver)
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        // The fragments are handed over before the adapter is attached, so both pages exist when
        // the pager first asks for them.
        mAdapter.setFragments(vpBook, tabFragments)
        vpBook.adapter = mAdapter
        vpBook.currentItem = 0
        // With two fragments, a limit of 2 keeps the off-screen page attached instead of
        // destroying it.
        vpBook.offscreenPageLimit = tabFragments.size
        // This builds one tab per adapter page, so the custom views must be set after this call or
        // they would be replaced.
        tabs.setupWithViewPager(vpBook)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Deselected tab: hide its underline and restore the color_888888, non-bold look that
            // getTabView gives.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView
                tabView?.img_line?.visibility = View.INVISIBLE
                initTableText(
                    false,
                    tabView!!.tv_tab,
                    16f,
                    R.color.color_888888
                )
            }

            // Selected tab: show the underline and switch the label to color_0AB445 with fake
            // bold.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabView = tab?.customView
                tabView?.img_line?.visibility = View.VISIBLE
                initTableText(
                    true,
                    tabView!!.tv_tab,
                    16f,
                    R.color.color_0AB445
                )
            }
        })
        // Titles and fragments are matched by index, and both hold two entries.
        for (i in mTitles.indices) {
            val tabAt = tabs.getTabAt(i)
            tabAt?.customView = getTabView(i)
        }
        // Assigning custom views fires no selection callback, so tab 0, which is already current,
        // gets its selected look here by hand.
        val customView = tabs.getTabAt(0)?.customView
        initTableText(
            true,
            customView!!.tv_tab,
            16f,
            R.color.color_0AB445
        )
        customView.img_line.visibility = View.VISIBLE
        imgBack.setOnClickListener { finish() }
    }


    /**
     * 给Table加载布局
     */
    private fun getTabView(position: Int): View {
        val tabView = layoutInflater.inflate(R.layout.tab_book_item, tabs, false)
        tabView.tv_tab.text = mTitles[position]
        initTableText(
            false,
            tabView.tv_tab,
            16f,
            R.color.color_888888
        )
        tabView.img_line.visibility = View.INVISIBLE
        return tabView
    }

    /**
     * @param isSelect -是否处于选中状态
     * @param tv       -控制改变的tv
     * @param textSize -控制字体大小
     * @param color    -字体颜色
     */
    private fun initTableText(isSelect: Boolean, tv: TextView?, textSize: Float, color: Int) {
        // Both looks use 16f, so they differ only in color, fake bold and the view's selected
        // state.
        tv!!.isSelected = isSelect
        tv.textSize = textSize
        tv.setTextColor(resources.getColor(color))
        tv.paint.isFakeBoldText = isSelect
    }

}
