/*
 * Shows a three-page onboarding carousel of local images, swapping an indicator image for each
 * page and revealing an entry button on the last page. Tapping that button opens MainActivity. An
 * optional STATEZB int from the launching intent is passed on to MainActivity unchanged.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.stx.xhb.androidx.entity.LocalImageInfo
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_guide.*

class GuidePageActivity : BaseActivity() {
    // Stays 0 when the launching intent has no STATEZB extra.
    private var state:Int = 0

    override fun initView(rootView: View) {
        if (intent.hasExtra("STATEZB")){
            state = intent.getIntExtra("STATEZB",0)
        }
        // Three pages; iconsList is indexed by page position, so it needs at least as many entries
        // as there are pages.
        var bannerData = ArrayList<LocalImageInfo>()
        bannerData .add(LocalImageInfo(R.mipmap.bg_page_01))
        bannerData .add(LocalImageInfo(R.mipmap.bg_page_02))
        bannerData .add(LocalImageInfo(R.mipmap.bg_page_03))

        banner!!.setPointPosition(2)
        banner!!.setPointContainerPosition(10)
        banner!!.setBannerData(bannerData)
        // Each page view is cast to ImageView, and the model carries a drawable resource id.
        banner!!.loadImage(){banner, model, view, position ->
            val view = view as ImageView
            view.setImageResource((model as LocalImageInfo).xBannerUrl)
        }
        banner!!.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // This runs on every scroll frame, so the visibility updates repeat throughout a
                // drag.
                banner!!.setPointsIsVisible(false)
                imgYd!!.setImageResource(iconsList[position])
                // realCount-1 is the last page, which is 2 with three images; there the entry
                // button replaces the indicator image.
                if (position == banner!!.realCount-1) {
                    btn_entry!!.visibility = View.VISIBLE
                    imgYd!!.visibility = View.GONE
                    banner!!.setPointsIsVisible(false)
                } else {
                    btn_entry!!.setVisibility(View.GONE)
                    imgYd!!.visibility = View.VISIBLE
                }
                // This sends taps to onClick below. It is set again on every scroll, each time
                // with the same listener.
                btn_entry.setOnClickListener(this@GuidePageActivity)
            }
        })


    }

    // Initialized at construction, before initView runs, even though it is declared later.
    var iconsList: List<Int> = arrayListOf(R.mipmap.done1,R.mipmap.done2,R.mipmap.done3)

    // Only the entry button is given this listener, so a tap leaves the guide for MainActivity and
    // finishes it so Back does not return here.
    override fun onClick(v: View) {
        super.onClick(v)
        startActivity(Intent(this@GuidePageActivity, MainActivity::class.java)
            .putExtra("STATEZB",state))
        finish()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun onError() {

    }
}
