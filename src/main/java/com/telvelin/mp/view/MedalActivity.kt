/*
 * Shows the user's medals in a ViewPager2, one page per medal, with the selected medal's title,
 * description and an earned or not-yet-earned label. initView wires up the pager and its page
 * callback, then asks the presenter for the list. The presenter answers through getXzList, which
 * stores the MedalEntity, fills the adapter and header text, and jumps the pager to the user's
 * current medal. After that, each page change re-reads the stored entity to refresh the labels and
 * the six indicator images. The user's medal value is 1-based while pager positions are 0-based,
 * so medal N sits at position N-1.
 */
package com.telvelin.mp.view

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MedalEntity
import com.telvelin.mp.model.contract.MedalContract
import com.telvelin.mp.presenter.MedalPstImpl
import com.telvelin.mp.view.adapter.XZAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_medal.*

class MedalActivity : BaseMvpActivity<MedalContract.MedalView, MedalPstImpl>(),
    MedalContract.MedalView {
    // Created on first access, which happens in initView when it is attached to the pager.
    private val adapter: XZAdapter by lazy {
        XZAdapter(this)
    }
    // Set by getXzList and read by the page callback on every page change.
    private var medalEntity: MedalEntity? = null
    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        initListener()
        vpXzDetail.adapter = adapter
        vpXzDetail.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tvXzName.text = medalEntity!!.medals[position].title
                tvXzJs.text = medalEntity!!.medals[position].info
                // The status label compares the user's medal with the selected medal's level
                // field, not with the position, to choose between the earned text in green and the
                // not-yet-earned text in grey.
                if (medalEntity!!.my_info.medal == medalEntity!!.medals[position].level) {
                    xzState.text = "当前勋章等级"
                    xzState.setTextColor(resources.getColor(R.color.color_0AB445))
                } else {
                    xzState.text = "暂未获得"
                    xzState.setTextColor(resources.getColor(R.color.color_AAAAAA))
                }
                // Indicator images around the pager depend on the selected page
                when (position) {
                    // Pattern by position: 0 hides imgOne, imgTwo and imgLeft; 1 hides only
                    // imgOne; 2 shows all six; 3 hides only imgFour; 4 hides imgThree, imgFour and
                    // imgRight. Any other position leaves the visibility as it was.
                    0 -> {
                        imgOne.visibility = View.INVISIBLE
                        imgTwo.visibility = View.INVISIBLE
                        imgLeft.visibility = View.INVISIBLE
                        imgThree.visibility = View.VISIBLE
                        imgFour.visibility = View.VISIBLE
                        imgRight.visibility = View.VISIBLE
                    }
                    1 -> {
                        imgOne.visibility = View.INVISIBLE
                        imgTwo.visibility = View.VISIBLE
                        imgLeft.visibility = View.VISIBLE
                        imgThree.visibility = View.VISIBLE
                        imgFour.visibility = View.VISIBLE
                        imgRight.visibility = View.VISIBLE
                    }
                    2 -> {
                        imgOne.visibility = View.VISIBLE
                        imgTwo.visibility = View.VISIBLE
                        imgLeft.visibility = View.VISIBLE
                        imgThree.visibility = View.VISIBLE
                        imgFour.visibility = View.VISIBLE
                        imgRight.visibility = View.VISIBLE
                    }
                    3 -> {
                        imgOne.visibility = View.VISIBLE
                        imgTwo.visibility = View.VISIBLE
                        imgLeft.visibility = View.VISIBLE
                        imgThree.visibility = View.VISIBLE
                        imgFour.visibility = View.INVISIBLE
                        imgRight.visibility = View.VISIBLE
                    }
                    4 -> {
                        imgOne.visibility = View.VISIBLE
                        imgTwo.visibility = View.VISIBLE
                        imgLeft.visibility = View.VISIBLE
                        imgThree.visibility = View.INVISIBLE
                        imgFour.visibility = View.INVISIBLE
                        imgRight.visibility = View.INVISIBLE
                    }
                }
            }
        })
        // Requested after the pager and callback are set up; the reply arrives in getXzList.
        presenter?.reqXzList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_medal
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }
    }

    override fun onError() {

    }

    override fun getXzList(data: MedalEntity) {
        // Stored before the adapter is filled, so the page callback can read it.
        medalEntity = data
        medalEntity?.let {
            adapter.setDatas(it.medals)
            // my_info.medal is used as a 1-based index, so medal 3 reads medals[2]; a value below
            // 1 or above medals.size throws IndexOutOfBoundsException.
            tvXzName.text = data.medals[data.my_info.medal - 1].title
            // The header starts on the user's own medal, so here it always gets the earned label
            // and the green colour.
            xzState.text = "当前勋章等级"
            xzState.setTextColor(resources.getColor(R.color.color_0AB445))
            tvXzJs.text = data.medals[data.my_info.medal - 1].info
            tvJsContent.text = data.medals_info
            // Uses the same visibility patterns as the page callback, keyed by medal 1 to 5
            // instead of position 0 to 4; for example, medal 3 shows all six images.
            when (data.my_info.medal) {
                1 -> {
                    imgOne.visibility = View.INVISIBLE
                    imgTwo.visibility = View.INVISIBLE
                    imgLeft.visibility = View.INVISIBLE
                    imgThree.visibility = View.VISIBLE
                    imgFour.visibility = View.VISIBLE
                    imgRight.visibility = View.VISIBLE
                }
                2 -> {
                    imgOne.visibility = View.INVISIBLE
                    imgTwo.visibility = View.VISIBLE
                    imgLeft.visibility = View.VISIBLE
                    imgThree.visibility = View.VISIBLE
                    imgFour.visibility = View.VISIBLE
                    imgRight.visibility = View.VISIBLE
                }
                3 -> {
                    imgOne.visibility = View.VISIBLE
                    imgTwo.visibility = View.VISIBLE
                    imgLeft.visibility = View.VISIBLE
                    imgThree.visibility = View.VISIBLE
                    imgFour.visibility = View.VISIBLE
                    imgRight.visibility = View.VISIBLE
                }
                4 -> {
                    imgOne.visibility = View.VISIBLE
                    imgTwo.visibility = View.VISIBLE
                    imgLeft.visibility = View.VISIBLE
                    imgThree.visibility = View.VISIBLE
                    imgFour.visibility = View.INVISIBLE
                    imgRight.visibility = View.VISIBLE
                }
                5 -> {
                    imgOne.visibility = View.VISIBLE
                    imgTwo.visibility = View.VISIBLE
                    imgLeft.visibility = View.VISIBLE
                    imgThree.visibility = View.INVISIBLE
                    imgFour.visibility = View.INVISIBLE
                    imgRight.visibility = View.INVISIBLE
                }
            }
        }
        // Moves to the user's medal without animation, so medal 2 selects position 1. If this
        // changes the page, the page callback then refreshes the labels for it.
        vpXzDetail.setCurrentItem(data.my_info.medal - 1, false)
    }
}
