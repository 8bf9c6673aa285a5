/*
 * A FrameLayout that scrolls a looping queue of danmu entries (avatar and message) from its right
 * edge to its left. Entries wait in mDanMuList and move to mVisibleDanMuList when their view is
 * created; the next one starts once the current item has moved its own width plus 35 dp. When an
 * item finishes, its entry returns to the tail of the queue; when none are visible, the view
 * starts over from danMuLists. The first start waits for a layout when the width is unknown, and
 * init() clears all state and cancels running items.
 */
package com.telvelin.mp.api.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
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

class DanmuRegView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Measured width in px; 0 means unknown and makes enqueueDanMuList wait for a global layout.
     */
    private var mWidth = 0

    /**
     * Waiting entries; finished entries are appended again, which keeps the loop going.
     */
    private val mDanMuList = LinkedList<DmEntity>()
    private val mVisibleDanMuList = LinkedList<DmEntity>()

    /**
     * Set once an entry starts and cleared when the last visible one ends. While false,
     * enqueueDanMuList starts one entry itself.
     */
    private val mIsRunning = AtomicBoolean(false)

    /**
     * Entries passed with flag true, used to refill the queue once nothing is visible.
     */
    private var danMuLists = ArrayList<DmEntity>()

    /**
     * Item views now on screen, kept so init() can cancel their animations.
     */
    private var mDanMuViewList = ArrayList<View>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The loop never ends by itself, so it stops when its screen goes away.
        init()
    }

    fun init() {
        mWidth = 0
        mDanMuList.clear()
        mVisibleDanMuList.clear()
        danMuLists.clear()
        mIsRunning.set(false)
        // The listener is dropped before cancelling, so a cancelled item puts nothing back.
        mDanMuViewList.forEach { it.clearAnimation(); it.animate().setListener(null).cancel() }
        mDanMuViewList.clear()
        removeAllViews()
    }

    fun enqueueDanMuList(danMuList: ArrayList<DmEntity>,flag :Boolean) {
        if (flag){
            danMuLists.addAll(danMuList)
        }
        danMuList.forEach {
            // Entries already queued (by equals) are skipped, so re-enqueueing danMuLists adds no
            // duplicates.
            if (!mDanMuList.contains(it)) {
                mDanMuList.add(it)
            }
        }
        if (mWidth == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    //在view绘制完后拿到对应的数据。
                    mWidth = measuredWidth
                    //然后直接将这个listener移除。
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Starts only when no chain is running; otherwise the running chain pulls the
                    // new entries in by itself.
                    if (!mIsRunning.get()) {
                        mDanMuList.poll()?.let {
                            // 加入展示队列
                            mVisibleDanMuList.add(it)
                            // 创建弹幕view
                            createDanMuItemView(it)
                        }
                    }
                }
            })
        } else if (!mIsRunning.get()) {
            mDanMuList.poll()?.let {
                // 加入展示队列
                mVisibleDanMuList.add(it)
                // 创建弹幕view
                createDanMuItemView(it)
            }
        }
    }

    private fun startDanMuAnimate(danMuItemView: DanmuItemView) {
        var isInit = false
        // Travel is the view width plus the item width, so an item starting at leftMargin mWidth
        // leaves fully past the left edge. With mWidth 1080 and an item 300 wide it moves 1380 px
        // over 1380 / 170 * 1000 ≈ 8117 ms, a speed of 170 px per second.
        val translationX = (mWidth + danMuItemView.measuredWidth).toFloat()
        danMuItemView.animate().translationXBy(-translationX)
            // 设置一些平常的动画属性
            // 这里的动画是根据速度来计算的，一般人家都是用一个定值，直接在这里改一下即可。
            .setDuration((translationX / 170f * 1000).toLong())
            .setInterpolator(LinearInterpolator())
            .setUpdateListener { animation: ValueAnimator ->
                val translationX2: Float = (mWidth + danMuItemView.measuredWidth).toFloat()
                // 弹幕完全进入界面并再移动35dp时开启另外一条弹幕动画
                if (translationX2 * (animation.animatedValue as Float) >= danMuItemView.measuredWidth + ToolsUtil.dp2px(App.appContext, 35f) && !isInit) {
                    // animatedValue is the 0-to-1 fraction, so with 1380 px of travel, a 300 px
                    // item and 35 dp as 105 px, the next entry starts at 405 / 1380 ≈ 0.29; isInit
                    // makes this happen once per item.
                    isInit = true
                    // 拿出一条新的弹幕并加入展示队列中
                    mDanMuList.poll()?.let {
                        // 加入展示队列
                        mVisibleDanMuList.add(it)
                        // 创建弹幕view
                        createDanMuItemView(it)
                    }
                }
            }.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!mIsRunning.get()) {
                        mIsRunning.set(true)
                    }
                    //在这里把弹幕对应的model对象进行回收处理，这样就可以实现循环利用。
                    danMuItemView.danmu?.let {
                        // 移出展示列表加入到可使用队列
                        mVisibleDanMuList.remove(it)
                        // The finished entry goes to the tail of the queue and will run again.
                        mDanMuList.add(it)
                    }
                    mDanMuViewList.remove(danMuItemView)
                    removeView(danMuItemView)
                    // 此时我们就让弹幕动画结束并从view中移除。这就是第一次的拿取后放回的过程。
                    if (mVisibleDanMuList.isEmpty()) {
                        // 当展示队列没有数据时重新让第一个弹幕重新进入
                        mWidth = 0
                        // Resetting mWidth makes the restart wait for the next global layout; flag
                        // false stops danMuLists from being appended to itself.
                        mIsRunning.set(false)
                        enqueueDanMuList(danMuLists,false)
                    }

                }
            }).start()
    }

    /**
     * Builds an item already measured at its natural size and places it with its left edge at the
     * view's right edge, vertically centred.
     */
    private fun createDanMuItemView(danMu: DmEntity) {
        //获取danmuItem的宽高
        val danmuItemView = DanmuItemView(context)
        danmuItemView.setDanmuEntity(danMu)
        val width: Int = danmuItemView.measuredWidth
        val height = danmuItemView.measuredHeight
        val layoutParams = LayoutParams(width, height)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = mWidth
        // Marked running before the animation starts so enqueueDanMuList does not start a second
        // chain.
        mIsRunning.set(true)
        // 开始弹幕动画
        startDanMuAnimate(danmuItemView)
        // 添加到根布局
        addView(danmuItemView, layoutParams)
        mDanMuViewList.add(danmuItemView)
    }

    /**
     * One danmu row showing the entry's message and an avatar loaded with Glide; setDanmuEntity
     * also measures the row so its size is known before it is added.
     */
    class DanmuItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {
        var danmu: DmEntity? = null
        private var danmuItemView: TextView? = null
        private var img_my_head: PrettyImageView? = null

        init {
            LayoutInflater.from(context).inflate(R.layout.danmu_item, this, true)
            danmuItemView = findViewById(R.id.tvDanmuItem)
            img_my_head = findViewById(R.id.img_my_head)
        }

        fun setDanmuEntity(danmu: DmEntity) {
            this.danmu = danmu
            danmuItemView?.text = danmu.message.toString()
            Glide.with(App.appContext)
                .load(danmu.head_icon)
                .placeholder(R.mipmap.moren_tou)
                .into(img_my_head!!)
            // measure(0, 0) passes UNSPECIFIED specs, giving the wrap-content size that
            // createDanMuItemView reads from measuredWidth and measuredHeight.
            measure(0, 0)
        }
    }

}
