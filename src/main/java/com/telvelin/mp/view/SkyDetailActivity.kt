/*
 * Shows one sky entry handed over in the "SKYENTITY" intent extra: its video plays in a
 * NiceVideoPlayer sized to a 16:9 box, its picture is the rounded cover in the player controller,
 * and its web address is shown with a copy button. A HomeKeyWatcher sets a flag when the home key
 * is pressed. onStop reads that flag to suspend the player so onRestart can resume it, and
 * otherwise releases the player. Back goes to the player manager first. The presenter callbacks
 * from TKZCContract do no work on this screen.
 */
package com.telvelin.mp.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.RankEntity
import com.telvelin.mp.model.bean.SFPZEntity
import com.telvelin.mp.model.bean.TKZCEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.TKZCContract
import com.telvelin.mp.presenter.TKZCPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_skydetail.*

class SkyDetailActivity : BaseMvpActivity<TKZCContract.TKZCView, TKZCPstImpl>(), TKZCContract.TKZCView {

    // Null until initView reads the extra; setDetailInfo is then called with sky!!, so the screen
    // requires "SKYENTITY" to be present and castable to SkyEntity.
    private var sky: TKZCEntity.SkyEntity? = null
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    // Set to true only by the home listener and reset to false in initView and onRestart; onStop
    // uses it to choose between suspending and releasing the player.
    private var pressedHome = false

    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))

        if (intent.hasExtra("SKYENTITY")) {
            sky = intent.getSerializableExtra("SKYENTITY") as TKZCEntity.SkyEntity
        }

        mHomeKeyWatcher = HomeKeyWatcher(this)
        mHomeKeyWatcher!!.setOnHomePressedListener { pressedHome = true }
        // Cleared before watching starts, so a new screen counts as "not left by home".
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()

        setDetailInfo(sky!!)
    }

    private fun setDetailInfo(data: TKZCEntity.SkyEntity) {
        val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the callback runs once; the layout change made below would
                    // otherwise trigger it again on every later layout pass.
                    niceVideoPlayer.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    val width: Int = niceVideoPlayer.getMeasuredWidth()
                    val layoutParams: ViewGroup.LayoutParams = niceVideoPlayer.getLayoutParams()
                    // Height follows width at 9/16, e.g. a measured width of 1080 px gives 1080 *
                    // 9 / 16 = 607.5, truncated to 607 px.
                    layoutParams.height = (width * 9.0f / 16.0f).toInt()
                    niceVideoPlayer.setLayoutParams(layoutParams)
                }
            }

        // The measured width is only known after layout, which is why sizing waits for this global
        // layout callback instead of reading the width here.
        niceVideoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)

        niceVideoPlayer.setUp(data.video_url, null)
        niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)

        val controller = TxVideoPlayerController(this, object : TxVideoPlayerController.OnVideoTimeListener {
            override fun onCallBack(durTime: Long) {

            }
        })
        controller.setRadius(true, true);
        // Glide rounds the cover picture's corners with a 36 px radius before it goes into the
        // controller's image view.
        val options = RequestOptions().transform(RoundedCorners(36))
        Glide.with(this).load(data.pic_url).apply(options).into(controller.imageView())
        niceVideoPlayer.setController(controller)
        niceVideoPlayer.continueFromLastPosition(false)

        tvKsId.setText("网址：" + data.http_url)
        // Copies the bare http_url, without the label text shown in tvKsId.
        tvCopy.setOnClickListener {
            Tools.copy(data.http_url, this)
        }

        imgBack.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_skydetail
    }

    override fun onError() {
    }

    override fun getTKZCInfo(data: TKZCEntity) {
    }

    override fun getCheck(data: CheckEntity, type: Int) {

    }

    override fun getSfPzRes(data: SFPZEntity) {
        TODO("Not yet implemented")
    }

    override fun getRankRes(data: RankEntity) {
        TODO("Not yet implemented")
    }

    override fun getYqCode(data: YqCodeEntity, type: Int) {
        TODO("Not yet implemented")
    }

    // Home pressed means the user may come back, so the player is only suspended; any other stop,
    // such as leaving the screen or another activity covering it, releases the player.
    override fun onStop() {
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else{
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        mHomeKeyWatcher!!.stopWatch()
    }

    // Watching restarts and the flag is cleared before the player resumes, so the next onStop is
    // judged only on what happens after this return.
    override fun onRestart() {
        mHomeKeyWatcher!!.startWatch()
        pressedHome = false
        super.onRestart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // When the manager reports it handled back, the press is consumed and the activity stays
        // open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }
}
