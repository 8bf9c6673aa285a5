/*
 * Shows the details of one live entry received as a serialized LiveEntity extra: it fills the text
 * views, sets up an embedded video player with a controller and cover image, and links out to an
 * installed app or a browser. The title bar switches from transparent with white text to opaque
 * white with dark text as soon as the scroll view leaves the top. A home-key watcher records
 * whether the activity was left by pressing Home. onStop reads that flag to either suspend or
 * release the shared player, and onRestart clears it, restarts watching and resumes playback.
 */
package com.telvelin.mp.view

import android.view.View
import android.view.ViewTreeObserver

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.LiveEntity
import com.telvelin.mp.model.contract.LiveContract
import com.telvelin.mp.presenter.LivePstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_livedetail.*

/**
 *正在直播详情
 */
class LiveDetailActivity : BaseMvpActivity<LiveContract.LiveView, LivePstImpl>(), LiveContract.LiveView {
    private var item: LiveEntity? = null
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    // Set by the home-key listener and read in onStop; cleared whenever watching starts, so a
    // press from an earlier stop does not carry over.
    private var pressedHome = false
    override fun getLayoutId(): Int {
        return R.layout.activity_livedetail
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        if (intent.hasExtra("LIVEITEM")) {
            item = intent.getSerializableExtra("LIVEITEM") as LiveEntity
        }
        setDetailInfo(item!!)
        liveScrollview.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > 0) {
                relaOut.setBackgroundColor(resources.getColor(R.color.white))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.white))
                tvDjTitle.setTextColor(resources.getColor(R.color.color_333333))
                imgBack.setImageResource(R.mipmap.go_back)
            } else {
                relaOut.setBackgroundColor(resources.getColor(R.color.color_00000000))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.color_00000000))
                tvDjTitle.setTextColor(resources.getColor(R.color.white))
                imgBack.setImageResource(R.mipmap.icon_dv_arrow_left_white_back)
            }

        }
        mHomeKeyWatcher = HomeKeyWatcher(this)
        mHomeKeyWatcher!!.setOnHomePressedListener(object : HomeKeyWatcher.OnHomePressedListener {
            override fun onHomePressed() {
                pressedHome = true
            }
        })
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()
    }

    private fun setDetailInfo(item: LiveEntity) {
        tvLookLive.text=item.menu_name
        niceVideoPlayer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the height is set once from the first measured width rather
                // than on every layout pass. For a width of 1080 px, 9/16 of it is 607.5,
                // truncated to 607 px, which gives a 16:9 player.
                niceVideoPlayer.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val videoWidth = niceVideoPlayer.measuredWidth
                val params = niceVideoPlayer.layoutParams
                params.height = (9f / 16 * videoWidth).toInt() //设置当前控件布局的高度
                niceVideoPlayer.layoutParams = params //将设置好的布局参数应用到控件中
            }
        })
        //设置视频地址和标题
        niceVideoPlayer.setUp(item.video_url, null)
        niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)
        //设置视频控制条控件
        val controller = TxVideoPlayerController(this, object :
            TxVideoPlayerController.OnVideoTimeListener {
            override fun onCallBack(duration: Long) {
            }

        })
        controller.setRadius(true, true)
        val options: RequestOptions = RequestOptions().transform(RoundedCorners(36))
        //设置视频封面图片
        Glide.with(this)
            .load(item.pic_url)
            .into(controller.imageView())

        //给视频添加控制控件
        niceVideoPlayer.setController(controller)

        //不从上次的位置继续播放
        niceVideoPlayer.continueFromLastPosition(false)
        // The open button is shown only when jump_status is exactly 1; any other value hides it.
        tvLookLive.visibility=if(item.jump_status==1){
            View.VISIBLE
        }else{
            View.GONE
        }
        tvKsId.text="快手ID："+item.id
        tvTime.text=item.times
        tvYear.text=item.author
        // The intro section is hidden when intro is an empty string.
        linearXJC.visibility=if(item.intro.isNotEmpty()){
            View.VISIBLE
        }else{
            View.GONE
        }
        tvXsContent.text=item.intro

        tvCopy.setOnClickListener {
            Tools.copy(item.id,this)
        }
        imgBack.setOnClickListener {
            finish()
        }
        tvLookLive.setOnClickListener {
        // If the app with this package is installed, its scheme link is opened; otherwise jump_url
        // is opened in a browser.
        if(Tools.isAppAvilible(this,"com.smile.gifmaker")){
                Tools.jumpToApp(this,item.scheme)
            }else{
                Tools.intoBrower(this,item.jump_url)
            }
            //快手应用包名:"com.smile.gifmaker"

        }
    }

    override fun getLiveList(data: MutableList<LiveEntity>) {

    }

    override fun onStop() {
        //按Home键退到后台时暂停播放，否则释放播放器
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        // Watching stops only after the player has been suspended or released, so the flag it sets
        // has already been read.
        mHomeKeyWatcher!!.stopWatch()

    }


    override fun onRestart() {
        mHomeKeyWatcher!!.startWatch()
        // Cleared on return, so the next onStop releases the player unless Home is pressed again.
        pressedHome = false
        super.onRestart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // When the player manager reports the back press as handled, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return
        }
        super.onBackPressed()
    }

    override fun onError() {

    }
}
