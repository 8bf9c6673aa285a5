/*
 * Shows a consent popup with links to the privacy and user agreements plus agree and cancel
 * buttons, and reports the choice to an OnBtnClickListener. initViews makes the two agreement
 * links open pages in X5WebViewActivity and routes both buttons through onClick, which maps agree
 * to 0 and cancel to 1.
 */
package com.telvelin.mp.api.widget

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.TextView

import com.telvelin.mp.R
import com.telvelin.mp.view.X5WebViewActivity
import com.sylaren.baseui.widget.XPopupWindow

class XYPopWindow(var mContext: Context, var listener: OnBtnClickListener, w: Int, h: Int) : XPopupWindow(mContext, w, h), View.OnClickListener {
    private var tvYs: TextView ? =null
    private var tvUserXy: TextView? = null
    private var tvAgree: TextView? = null
    private var tvCancle: TextView? = null

    override fun getLayoutId(): Int { return R.layout.pop_ysxy }
    override fun getLayoutParentNodeId(): Int { return R.id.parent }
    override fun initViews() {
        tvYs = findViewById<TextView>(R.id.tvYs)
        tvUserXy = findViewById<TextView>(R.id.tvUserXy)
        tvYs!!.setOnClickListener() { _ ->
            if (mContext != null) X5WebViewActivity.openH5(mContext,"https://m.site.example/agreement/privacy")
        }
        tvUserXy!!.setOnClickListener() {
            if (mContext != null) X5WebViewActivity.openH5(mContext,"https://m.site.example/agreement/service")
        }
        tvAgree = findViewById<TextView>(R.id.tv_agree)
        tvCancle = findViewById<TextView>(R.id.tv_cancle)
        tvAgree!!.setOnClickListener(this)
        tvCancle!!.setOnClickListener(this)
        // With focus and outside touches off, the popup takes no key focus and gets no events for
        // touches outside its window.
        isFocusable = false
        isOutsideTouchable = false
    }

    override fun initData() {
        // Sets the 0.2 background alpha that the popup shows with.
        setShowingBackgroundAlpha(0.2f)
    }

    override fun startAnim(view: View): Animator? { return null }
    override fun exitAnim(view: View): Animator? { return null }
    override fun animStyle(): Int { return -1 }
    /**
     * Ids other than the two buttons are ignored; v!! throws if the view is null.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_agree -> setOnBtnClickListener(listener,0)
            R.id.tv_cancle -> setOnBtnClickListener(listener,1)
            else -> { }
        }
    }

    private fun setOnBtnClickListener(
        listener: OnBtnClickListener?,
        position: Int
    ) {
        if (null == listener) return
        listener.onBtnClick(position)
    }

    /**
     * flag is 0 for agree and 1 for cancel. Because this is an abstract class, callers must
     * subclass it rather than implement an interface.
     */
    abstract class OnBtnClickListener { abstract fun onBtnClick(flag: Int)
    }

}
