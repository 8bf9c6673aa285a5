/*
 * Builds the whole screen in code: a top bar with back, a page counter and delete, above a
 * ViewPager whose adapter makes one Glide-loaded ImageView per entry of paths. paths, read from
 * the launching intent, is the single list that the pager, the counter and the result all read.
 * delete edits that list and then refreshes the pager, the counter and the result together.
 */
package com.telvelin.mp.api.utils.photopicker

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * Pages through the photos of a PhotoPreviewIntent and lets the user delete them. However it is
 * left, it returns RESULT_OK with the kept paths in "preview_result".
 */
class PhotoPreviewActivity : Activity() {
    /**
     * Taken from the intent and edited in place by delete; the result is rebuilt from it after
     * each removal.
     */
    private lateinit var paths: ArrayList<String>
    private lateinit var pager: ViewPager
    private lateinit var tvIndex: TextView

    private val adapter = object : PagerAdapter() {
        override fun getCount() = paths.size
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // after a removal each page shows the path now at its position.
        override fun getItemPosition(obj: Any) = POSITION_NONE
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = ImageView(container.context)
            Glide.with(this@PhotoPreviewActivity).load(paths[position]).into(iv)
            container.addView(iv)
            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paths = intent.getStringArrayListExtra(EXTRA_PHOTOS) ?: arrayListOf()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        val bar = LinearLayout(this)
        // Created before the pager exists, so showIndex, which the page listener calls, never
        // finds it unset.
        tvIndex = barText("")
        bar.addView(barText("返回").apply { setOnClickListener { finish() } })
        bar.addView(tvIndex, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(barText("删除").apply { setOnClickListener { delete() } })
        root.addView(bar)
        pager = ViewPager(this)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex()
        })
        // A start item of 0 fires no onPageSelected, so the explicit showIndex below draws the
        // first counter.
        pager.currentItem = intent.getIntExtra(EXTRA_CURRENT_ITEM, 0)
        root.addView(pager, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
        showIndex()
        // Set before any user action, so leaving through back at once still returns RESULT_OK with
        // the untouched list.
        keepResult()
    }

    private fun barText(text: String) = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(Color.WHITE)
        setPadding(40, 40, 40, 40)
    }

    private fun showIndex() {
        tvIndex.text = "${pager.currentItem + 1}/${paths.size}"
    }

    private fun keepResult() {
        setResult(RESULT_OK, Intent().putStringArrayListExtra(RESULT, paths))
    }

    private fun delete() {
        // Removes the photo on screen: deleting page 2 of [a, b, c] leaves [a, c], and page 2 then
        // shows c. Deleting the only photo closes the screen with an empty list as the result.
        paths.removeAt(pager.currentItem)
        adapter.notifyDataSetChanged()
        keepResult()
        if (paths.isEmpty()) {
            finish()
        } else {
            showIndex()
        }
    }

    companion object {
        const val EXTRA_PHOTOS = "photo_paths"
        const val EXTRA_CURRENT_ITEM = "current_item"
        const val RESULT = "preview_result"
    }
}
