package com.telvelin.mp.api.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

/**
 * Vertical ticker: shows the adapter's views one at a time, the next one sliding in from below
 * every 3 s.
 */
class LimitScrollerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface LimitScrollAdapter {
        fun getCount(): Int
        fun getView(index: Int): View
    }

    private var adapter: LimitScrollAdapter? = null
    private var index = 0
    private val tick = object : Runnable {
        override fun run() {
            show(index + 1, true)
            postDelayed(this, 3000)
        }
    }

    fun setDataAdapter(adapter: LimitScrollAdapter) {
        this.adapter = adapter
    }

    /**
     * Shows the current item of the adapter's (possibly new) data and (re)starts the ticker.
     */
    fun startScroll() {
        cancel()
        show(index, false)
        postDelayed(tick, 3000)
    }

    fun cancel() {
        removeCallbacks(tick)
    }

    private fun show(i: Int, animate: Boolean) {
        val count = adapter?.getCount() ?: 0
        removeAllViews()
        if (count == 0) return
        index = i % count
        val v = adapter!!.getView(index)
        addView(v)
        if (animate) {
            val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
            anim.duration = 500
            v.startAnimation(anim)
        }
    }
}
