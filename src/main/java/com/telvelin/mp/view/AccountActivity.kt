/*
 * Shows an account screen whose content comes from one presenter request: initView calls
 * reqAccountMain, and the presenter answers through getAccountMain. That callback fills the tip
 * texts and then switches between two layouts by account status: a cover image with a link to the
 * video page, or counts plus an inline player. A HomeKeyWatcher sets pressedHome, which onStop
 * reads to decide whether the shared player is suspended or released, and onStart clears it again.
 * Four info icons open popups anchored below their arrow images, and scrolling restyles the title
 * bar.
 */
package com.telvelin.mp.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.model.bean.MainAccountEntity
import com.telvelin.mp.model.contract.AccountContract
import com.telvelin.mp.presenter.AccountPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController

import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseMvpActivity<AccountContract.AccountView, AccountPstImpl>(),
    AccountContract.AccountView {
    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun onError() {
    }

    // Request code shared by startActivityForResult in the video click handler and the check in
    // onActivityResult, so the two must stay equal.
    private val JSCODE = 0X112
    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        initListener()
        mHomeKeyWatcher = HomeKeyWatcher(this)
        // The flag is cleared below and again in onStart, so it only records a Home press made
        // since the screen was last started.
        mHomeKeyWatcher!!.setOnHomePressedListener { //按过Home键改为true
            pressedHome = true
        }
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()
        // With no presenter attached the ?. call skips the request and the screen keeps its layout
        // defaults.
        getPresenter()?.reqAccountMain()
    }

    private fun initListener() {
        // Each icon makes its arrow visible before opening its popup, and the popup's dismiss
        // listener hides that arrow again.
        imgSmOne.setOnClickListener {
            imgBlackArrow.visibility = View.VISIBLE
            popUp(R.layout.pop_ts, imgBlackArrow, 1)
        }

        imgSmTwo.setOnClickListener {
            imgTwoBlackArrow.visibility = View.VISIBLE
            popUp(R.layout.pop_twots, imgTwoBlackArrow, 2)
        }
        imgSmThree.setOnClickListener {
            imgThreeBlackArrow.visibility = View.VISIBLE
            popUp(R.layout.pop_threets, imgThreeBlackArrow, 3)
        }

        imgSmFour.setOnClickListener {
            imgFourBlackArrow.visibility = View.VISIBLE
            popUp(R.layout.pop_fourts, imgFourBlackArrow, 4)
        }
        // videoEntity is only assigned in the status 1 branch of getAccountMain, so before data
        // arrives, or for status 2, this extra is null.
        tvLookVideo.setOnClickListener {
            startActivityForResult(
                Intent(this@AccountActivity, OperateJsActivity::class.java)
                    .putExtra("VIDEOINFO", videoEntity), JSCODE
            )
        }

        tvJhJl.setOnClickListener {
            startActivity(Intent(this, StockActivity::class.java))
        }

        tvThqMx.setOnClickListener {
            startActivity(Intent(this, ThqJlActivity::class.java))
        }

        imgBack.setOnClickListener {
            finish()
        }

        // View.setOnScrollChangeListener needs API 23, and only the sign of scrollY matters: any
        // offset below the top gives a white bar with a dark back icon and title, while the top
        // position restores the transparent bar.
        accountScrollview.setOnScrollChangeListener(object : View.OnScrollChangeListener{
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if(scrollY>0){
                    relaOut.setBackgroundColor(resources.getColor(R.color.white))
                    relaOutOne.setBackgroundColor(resources.getColor(R.color.white))
                    imgBack.setImageResource(R.mipmap.go_back)
                    tvDjTitle.text = "消费者权益"
                    tvDjTitle.setTextColor(resources.getColor(R.color.color_333333,null))
                }else{
                    relaOut.setBackgroundColor(resources.getColor(R.color.color_00000000))
                    relaOutOne.setBackgroundColor(resources.getColor(R.color.color_00000000))
                    imgBack.setImageResource(R.mipmap.icon_dv_arrow_left_white_back)
                    tvDjTitle.text = ""
                    tvDjTitle.setTextColor(resources.getColor(R.color.white,null))
                }
            }

        })
    }

    // Only an OK result for JSCODE reloads the data, so a cancelled return from the video page
    // leaves the screen as it was.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == JSCODE) {
            //从教育视频返回刷新页面
            getPresenter()?.reqAccountMain()
        }
    }

    // Focusable lets the back key or an outside touch close the popup, which runs the dismiss
    // listener set in showPopupWindow.
    private fun popUp(layoutId: Int, anchorView: ImageView, flag: Int) {
        val customView: View = View.inflate(this, layoutId, null)
        val popupWindow: PopupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.contentView = customView
        popupWindow.isFocusable = true // 使其聚集
        popupWindow.setAnimationStyle(0) // 设置动画样式
        //将背景设置为透明色
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        showPopupWindow(popupWindow, anchorView, flag)
    }

    private fun showPopupWindow(popupWindow: PopupWindow, anchorView: View, flag: Int) {
        // Example: an anchor at screen (600, 400) with height 30 and flag 2 gives x = 285 and y =
        // 430, so the popup's top-left corner sits just under the arrow.
        val location = IntArray(2)
        //获取在屏幕的位置(x,y)
        anchorView.getLocationOnScreen(location)
        //location[0]为控件的x向坐标,location[1]+anchorView.getHeight()获取控件的下坐标
        var x = location[0]
        val y = location[1] + anchorView.height
        // Gravity.NO_GRAVITY makes x and y absolute screen pixels; flags 1 to 3 shift left from
        // the anchor by fixed amounts, flag 4 pins x at 90, and any other flag shows nothing.
        when (flag) {
            1 -> {
                x -= 210
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
            }
            2 -> {
                x -= 315
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
            }
            3 -> {
                x -= 417
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)

            }
            4 -> {
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 90, y)
            }
        }
        // Registered after showing and fired for every way the popup closes, so the arrow is
        // hidden however it goes away.
        popupWindow.setOnDismissListener { anchorView.visibility = View.INVISIBLE }


    }


    // The three tip texts are set for every status, but a status other than 1 or 2 leaves all
    // section visibilities unchanged.
    override fun getAccountMain(data: MainAccountEntity) {
        tvTipsTitle.text = data.checkin.message_tips
        tvTips.text = data.checkin.explain
        // Example: 90061 seconds gives 1 day (86400) and a remainder of 3661, which is 1 hour, so
        // the text is "1天1时" with minutes dropped.
        tvTipsTime.text = SecondToDayHour(data.checkin.seconds)
        when (data.account.status) {
            1 -> {
                videoEntity = data.video.info
                relaAlreadyJs.visibility = View.GONE
                linearWJS.visibility = View.VISIBLE
                relaLook.visibility = View.VISIBLE
                niceVideoPlayer.visibility = View.GONE
                Glide.with(this).load(data.video.info.pic_url).into(imgFm)
            }
            2 -> {
                relaLook.visibility = View.GONE
                niceVideoPlayer.visibility = View.VISIBLE
                relaAlreadyJs.visibility = View.VISIBLE
                linearWJS.visibility = View.GONE
                // When undone_stock is empty only tvAllJh shows; otherwise the pending block shows
                // with the value appended to its label.
                var isNoWaitAct = data.account.access_data.undone_stock.isEmpty()
                if (isNoWaitAct) {
                    tvAllJh.visibility = View.VISIBLE
                    relaHasWaitJh.visibility = View.GONE

                } else {
                    tvAllJh.visibility = View.GONE
                    relaHasWaitJh.visibility = View.VISIBLE
                    tvWaitZh.text = "待激活权益（Y）：" + data.account.access_data.undone_stock
                }

                tvAlreadyNum.text = data.account.access_data.stock
                tvThqNum.text = data.account.access_data.thq

                //教育视频
                var videoDatas = data.video

                // setVideoInfo does nothing when info or its url is null, so the player stays
                // empty.
                setVideoInfo(videoDatas?.info)
            }
        }
    }

    /**
     * 秒转化成天，小时
     */
    private fun SecondToDayHour(seconds: Long): String? {
        val days = seconds / (60 * 60 * 24)
        val hours = (seconds % (60 * 60 * 24) / (60 * 60))
        return days.toString() + "天" + hours + "时"
    }

    /**
     * 教育视频设置
     */
    private fun setVideoInfo(data: MainAccountEntity.VideoEntity.AccVideoEntity?) {
        if (data?.url != null) {
            val vto: ViewTreeObserver = niceVideoPlayer.getViewTreeObserver()
            // Waits for the first layout so a measured width exists, then sets a 16:9 height, for
            // example width 1080 gives 607. The listener removes itself first, so later layout
            // passes, including the one its own setLayoutParams causes, do not run it again.
            vto.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        niceVideoPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                        val width: Int = niceVideoPlayer.getMeasuredWidth()
                        val params = niceVideoPlayer.getLayoutParams()
                        val height =
                            (width.toFloat() * 9f / 16f).toInt()
                        params.height = height
                        niceVideoPlayer.setLayoutParams(params)
                    }
                })
            niceVideoPlayer.setUp(data.url, null)
            niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)
            val controller = TxVideoPlayerController(this) {
            }
            controller.setRadius(true, true)
            // The cover image loaded into the controller gets corners rounded by 36 pixels.
            val options =
                RequestOptions().transform(RoundedCorners(36))

            Glide.with(this).load(data.pic_url).apply(options).into(controller.imageView())
            niceVideoPlayer.setController(controller)
            niceVideoPlayer.continueFromLastPosition(false)
        }
    }

    // Created in initView; onStart and onStop dereference it with !!, so both rely on initView
    // having run first.
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    private var pressedHome: Boolean = false

    override fun onStop() {
        // After a Home press the player is only suspended so onStart can resume it; any other stop
        // releases it entirely.
        if (pressedHome) {
            //按过Home键暂停播放
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        mHomeKeyWatcher!!.stopWatch()
    }

    override fun onStart() {
        // The flag is cleared before the watcher can set it again, then the shared player is
        // resumed after super.onStart.
        mHomeKeyWatcher!!.startWatch()
        pressedHome = false
        super.onStart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    // Video info passed to the video page.
    private var videoEntity: MainAccountEntity.VideoEntity.AccVideoEntity? = null
}
