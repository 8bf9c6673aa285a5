/*
 * Plays one video for the TYPE passed in the intent and offers a button that leads to the next
 * screen. initView reads the TYPE and PHASE extras, starts a home-key watcher and asks the
 * presenter for video resources. The presenter answers through getVideoRes, which sets the title,
 * cover image and player from the first list item. The lifecycle methods share the global
 * NiceVideoPlayerManager with the player. Leaving through the home key suspends playback at onStop
 * so that onRestart can resume it, while any other exit releases the player.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.model.bean.BMVideoEntity
import com.telvelin.mp.model.contract.BMXZContract
import com.telvelin.mp.presenter.BMXZPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController

class BMXZActivity : BaseMvpActivity<BMXZContract.BMXZView, BMXZPstImpl>(), BMXZContract.BMXZView {
    override fun getLayoutId(): Int {
        return R.layout.activity_bmxz
    }

    private var type = ""
    private var phase = ""

    override fun initView(rootView: View) {
        val appBar = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(appBar)
        if (intent.hasExtra("TYPE")){
            type = intent.getStringExtra("TYPE")!!
        }
        if (intent.hasExtra("PHASE")){
            phase = intent.getStringExtra("PHASE")!!
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvShare).setOnClickListener{
            // Type 1 opens ParentBmActivity and type 2 opens HouXZActivity, and both pass TYPE and
            // PHASE on; any other number does nothing.
            when(type.toInt()){
                1->{
                    startActivity(Intent(this, ParentBmActivity::class.java).putExtra("TYPE",type)
                        .putExtra("PHASE",phase))
                }
                2->{
                    startActivity(Intent(this, HouXZActivity::class.java).putExtra("TYPE",type)
                        .putExtra("PHASE",phase))
                }
            }
        }
        // The watcher only raises pressedHome; onStop reads that flag to choose between suspending
        // and releasing the player. The flag is cleared before watching starts so that no earlier
        // value is carried over.
        mHomeKeyWatcher = HomeKeyWatcher(this)
        mHomeKeyWatcher!!.setOnHomePressedListener {
            pressedHome = true
        }
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()
        presenter?.reqVideoRes(type)
    }

    override fun onError() {
    }

    override fun getVideoRes(data: BMVideoEntity) {
        // Only the first item of the returned list is shown; any further items are ignored.
        setDetailInfo(data.list[0])
    }

    private var pressedHome = false
    private var mHomeKeyWatcher: HomeKeyWatcher? = null

    private fun setDetailInfo(data :BMVideoEntity.BMVideoItem){
        findViewById<TextView>(R.id.tvTitle).text = data.name
        val vto = findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).getViewTreeObserver()
        // The listener runs once, after the first layout pass, because it removes itself. It sets
        // the player height to 9/16 of the measured width, so a width of 1080 gives 1080 * 9 / 16
        // = 607.5, which is truncated to 607.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除layout变化监听
                findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).getViewTreeObserver().removeGlobalOnLayoutListener(this)
                val w = findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).getMeasuredWidth()
                val params = findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).getLayoutParams()
                params.height = (w * 9f / 16f).toInt()
                findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).setLayoutParams(params)
            }
        })
        findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).setUp(data.video_source, null)

        findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).setVideoRadius(R.drawable.backblack_shaper)
        val controller = TxVideoPlayerController(this,object : TxVideoPlayerController.OnVideoTimeListener {
            override fun onCallBack(durTime: Long) {
            }

        })
        controller.setRadius(true,true)
        // The cover image is loaded with Glide into the controller's image view, with its corners
        // rounded by a radius of 36 pixels.
        val options = RequestOptions().transform(RoundedCorners(36))
        Glide.with(this)
            .load(data.pic)
            .apply(options)
            .into(controller.imageView())
        findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).setController(controller)
        // Passing false makes playback start from the beginning instead of a saved position.
        findViewById<NiceVideoPlayer>(R.id.niceVideoPlayer).continueFromLastPosition(false)
    }

    /**
     * A home press only suspends the player so it can be resumed later; any other stop releases
     * it. The watcher is stopped after super.onStop.
     */
    override fun onStop() {
        if (pressedHome) {
            // 回到主页面的时候停掉视频
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop();
        mHomeKeyWatcher!!.stopWatch()
    }

    /**
     * The watcher is restarted and the flag reset before playback resumes, so the next stop
     * releases the player unless home is pressed again.
     */
    override fun onRestart() {
        mHomeKeyWatcher!!.startWatch()
        pressedHome = false
        super.onRestart()
        // 回到页面的时候继续播放视频
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // When the player manager handles the back press itself, the activity stays open;
        // otherwise normal back handling closes it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return
        }
        super.onBackPressed()
    }
}
