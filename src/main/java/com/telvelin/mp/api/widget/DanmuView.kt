/*
 * Scrolls a looping stream of comment bubbles, each an avatar plus a message, from right to left
 * across a strip. Entries wait in a FIFO queue, and enqueueDanMuList starts one item once the
 * strip width is known. Each moving item pulls the next entry once it has travelled its own width
 * plus a 35dp gap, so items follow one another. A finished item is removed and its entry returns
 * to the queue's tail. mIsRunning stops enqueue from starting a second chain, and init() clears
 * all state and running animations.
 */
package com.telvelin.mp.api.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.App
import com.telvelin.mp.model.bean.DmEntity
import com.sylaren.baseui.utils.ToolsUtil
import com.sylaren.baseui.widget.PrettyImageView
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class DanmuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 宽度
    private var mWidth = 0


    // 当前可显示弹幕队列
    private val mDanMuList = LinkedList<DmEntity>()

    private val mVisibleDanMuList = LinkedList<DmEntity>()

    // 弹幕执行状态
    private val mIsRunning: AtomicBoolean = AtomicBoolean(false)

    /**
     * Holds the list from the first (isInit) call, used to refill the queue whenever the strip
     * empties.
     */
    private var danMuLists: ArrayList<DmEntity> =  ArrayList<DmEntity>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width is both every item's starting left margin and part of its travel distance, so
        // zero means not yet known.
        mWidth = measuredWidth
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The loop never ends by itself, so it stops when its row is taken off the screen.
        init()
    }


    /**
     * 初始化
     *
     */
    fun init() {
        mWidth = 0
        mDanMuList.clear()
        mVisibleDanMuList.clear()
        danMuLists.clear()
        mIsRunning.set(false)
        for (view in mDanMuViewList) {
            view.clearAnimation()
            // The listener is dropped before cancelling, so a cancelled item puts nothing back.
            view.animate().setListener(null).cancel()
        }
        mDanMuViewList.clear()
        removeAllViews()
    }


    // 添加弹幕
    fun enqueueDanMuList(danMuList: ArrayList<DmEntity>, isInit: Boolean) {
        if (isInit) {
            danMuLists.addAll(danMuList)
        }

        for (danMu in danMuList) {
            // Checked with equals, so an entry already waiting is not queued twice.
            if (!mDanMuList.contains(danMu)) {
                mDanMuList.add(danMu)
            }
        }
        // With no width yet, starting is deferred to the next layout pass, which reads the width
        // first.
        if (mWidth == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mWidth = measuredWidth
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (!mIsRunning.get()) {
                        mDanMuList.poll()?.let {
                            mVisibleDanMuList.add(it)
                            createDanMuItemView(it)
                        }
                    }
                }
            })
        } else if (!mIsRunning.get()) {
            mDanMuList.poll()?.let {
                mVisibleDanMuList.add(it)
                createDanMuItemView(it)
            }
        }
    }

    // 开始弹幕执行动画
    private fun startDanMuAnimate(danMuItemView: DanmuItemView) {
        var isInit = false
        // Speed is fixed at 170 px per second: for a 1000px strip and a 360px item the 1360px trip
        // takes 1360 / 170 = 8 s, so 8000 ms.
        val duration = (1000 * ((mWidth + danMuItemView.measuredWidth) / 170f)).toLong()
        danMuItemView.animate()
            .translationXBy(-(mWidth + danMuItemView.measuredWidth).toFloat())
            .setDuration(duration)
            .setInterpolator(LinearInterpolator())
            .setUpdateListener {
                // Once this item has moved its own width plus a 35dp gap, start the next one
                val x = (mWidth + danMuItemView.measuredWidth) * it.animatedValue as Float
                val px = danMuItemView.measuredWidth + ToolsUtil.dp2px(App.appContext, 35f)
                // isInit lets each item start at most one follower; with a 300px item and 35dp =
                // 105px at density 3, it fires after 405px, about 31% into a 1300px trip.
                if (x >= px && !isInit) {
                    isInit = true
                    mDanMuList.poll()?.let { danmu ->
                        mVisibleDanMuList.add(danmu)
                        createDanMuItemView(danmu)
                    }
                }
            }
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!mIsRunning.get()) {
                        mIsRunning.set(true)
                    }
                    danMuItemView.danmu?.let {
                        mVisibleDanMuList.remove(it)
                        // Putting the finished entry back at the tail is what makes the stream
                        // loop.
                        mDanMuList.add(it)
                    }
                    mDanMuViewList.remove(danMuItemView)
                    removeView(danMuItemView)
                    // If the queue was empty when the last item passed its gap, no follower was
                    // started. Once nothing is visible, the width is reset and the stored list is
                    // enqueued again, waiting for a layout pass.
                    if (mVisibleDanMuList.isEmpty()) {
                        mWidth = 0
                        mIsRunning.set(false)
                        enqueueDanMuList(danMuLists,false)
                    }
                }
            })
            .start()
    }

    // 弹幕View列表
    private var mDanMuViewList = ArrayList<View>()

    private fun createDanMuItemView(danMu: DmEntity) {
        val danMuItemView = DanmuItemView(context)
        danMuItemView.setDanmuEntity(danMu)
        val measuredWidth = danMuItemView.measuredWidth
        val measuredHeight = danMuItemView.measuredHeight
        val lp = LayoutParams(measuredWidth, measuredHeight)
        lp.gravity = Gravity.CENTER_VERTICAL
        // Items start just past the right edge and move left by strip width plus their own width,
        // ending just past the left edge.
        lp.leftMargin = mWidth
        // Set before the animation starts, so enqueueDanMuList won't launch a parallel chain.
        mIsRunning.set(true)
        startDanMuAnimate(danMuItemView)
        addView(danMuItemView, lp)
        mDanMuViewList.add(danMuItemView)
    }

    class DanmuItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) :
        LinearLayoutCompat(context, attrs, defStyleAttr) {
        private var danmuItemView: TextView? = null
        var danmu: DmEntity? = null
        private lateinit var img_my_head: PrettyImageView
        fun setDanmuEntity(danmu: DmEntity) {
            this.danmu = danmu
            danmuItemView?.setText(danmu.message.toString())
            Glide.with(App.appContext)
                .load(danmu.head_icon)
                .placeholder(R.mipmap.moren_tou)
                .into(img_my_head)
            // Zero specs are UNSPECIFIED, giving the wrap-content size that createDanMuItemView
            // reads for its layout params before the view has a parent.
            measure(0, 0)
        }

        init {
            LayoutInflater.from(context).inflate(R.layout.danmu_item, this, true)
            danmuItemView = findViewById<TextView>(R.id.tvDanmuItem)
            img_my_head = findViewById<PrettyImageView>(R.id.img_my_head)
        }
    }
}
