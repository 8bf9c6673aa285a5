/*
 * Plays one video item passed in through the launching intent, showing its name as the title and
 * its picture as a rounded cover in the player controller. initView reads the extras, wires the
 * back button and a home-key watcher, then hands the item to setDetailInfo, which configures the
 * player and sets its height from the measured width. The pressedHome flag, raised by the watcher
 * and cleared on start and restart, decides in onStop whether the shared NiceVideoPlayerManager
 * suspends the player or releases it, and onRestart resumes it.
 */
package com.telvelin.mp.view

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.model.bean.BMVideoEntity
import com.telvelin.mp.model.contract.BMXZContract.BMXZView
import com.telvelin.mp.presenter.BMXZPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_bmxzhou.*

class BMXZHouActivity :BaseMvpActivity<BMXZView,BMXZPstImpl>(), BMXZView {
    // Created in initView and used with !! in onStop and onRestart, so those callbacks rely on
    // initView having run first.
    private var mHomeKeyWatcher: HomeKeyWatcher? = null

    private var data:BMVideoEntity.BMVideoItem?=null
    private var type = ""
    private var phase = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_bmxzhou
    }

    override fun initView(rootView: View) {
        //获取布局控件
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        //将标题和状态栏的布局融为一体
        this.setAppBarView(relaOut)

        if (intent.hasExtra("TYPE")) {
            type = intent.getStringExtra("TYPE")!!
        }
        if (intent.hasExtra("PHASE")) {
            phase = intent.getStringExtra("PHASE")!!
        }
        if (intent.hasExtra("VIDEO")) {
            // setDetailInfo at the end of initView takes this with data!!, so the screen depends
            // on the VIDEO extra being present.
            data = intent.getSerializableExtra("VIDEO") as BMVideoEntity.BMVideoItem
        }
        imgBack.setOnClickListener {
            finish()
        }
        mHomeKeyWatcher = HomeKeyWatcher(this)
        // The listener only raises the flag; onStop reads it to choose between suspending and
        // releasing the player.
        mHomeKeyWatcher!!.setOnHomePressedListener {
            //在这里可以做按下HomeKey之后的操作
            pressedHome = true
        }
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()

        setDetailInfo(data!!)
    }

    private fun setDetailInfo(data: BMVideoEntity.BMVideoItem) {
        // 先获得player的布局参数。
        val viewTreeObserver = niceVideoPlayer!!.viewTreeObserver
        // The player's width is unknown until layout, so the height is set in the first global
        // layout pass, and the listener removes itself so this runs once.
        viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                niceVideoPlayer.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val videoViewWidth = niceVideoPlayer.measuredWidth
                val layoutParams = niceVideoPlayer.layoutParams
                // Keeps a 16:9 frame, e.g. a width of 1080 gives 1080 * 9 / 16 = 607.5, truncated
                // to 607.
                layoutParams.height = (videoViewWidth * 9f / 16f).toInt()
                niceVideoPlayer.layoutParams = layoutParams
            }
        })
        niceVideoPlayer!!.setUp(data.video_source, null);
        niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)
        val controller: TxVideoPlayerController =
            TxVideoPlayerController(this, object : TxVideoPlayerController.OnVideoTimeListener {
                override fun onCallBack(durTime: Long) {
                }
            })
        controller.setRadius(true, true)
        val requestOptions: RequestOptions = RequestOptions()
            .transform(RoundedCorners(36))
        Glide.with(this).load(data.pic).apply(requestOptions).into(controller.imageView())
        niceVideoPlayer.setController(controller)
        niceVideoPlayer.continueFromLastPosition(false)
        tvTitle.setText(data.name)
    }

    /**
     * 设置当用户按下HOME键是否pause视频。
     */
    private var pressedHome = false

    // A stop caused by the home key only suspends the player so onRestart can resume it; any other
    // stop releases it.
    override fun onStop() {
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onStop()
        mHomeKeyWatcher!!.stopWatch()
    }

    // Watching restarts and the flag is cleared before the player resumes, so the next stop is
    // judged afresh.
    override fun onRestart() {
        mHomeKeyWatcher!!.startWatch()
        pressedHome = false
        super.onRestart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    override fun onBackPressed() {
        // The player manager gets the back press first; when it reports it handled, the activity
        // stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed()
    }

    override fun onError() {

    }

    override fun getVideoRes(data: BMVideoEntity) {
        
    }
}
