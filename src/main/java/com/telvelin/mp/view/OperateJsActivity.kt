/*
 * Plays the video passed in the "VIDEOINFO" extra and unlocks the confirm button once the
 * presenter reports an activation status of 1. initView reads the extra, starts the home-key
 * watcher and calls setDetailInfo. That method sizes the player to 16:9, loads the cover and
 * attaches a controller whose callback asks the presenter, at most once, for the activation state.
 * The presenter's reply arrives in getJsAccount, which sets the button state and posts
 * "ACCOUNTJSSUC". The shared pressedHome flag links the watcher to onStop, which suspends or
 * releases the player.
 */
package com.telvelin.mp.view

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MainAccountEntity
import com.telvelin.mp.model.contract.OperateJsContract
import com.telvelin.mp.presenter.OperateJsPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_jsaccount.*

class OperateJsActivity : BaseMvpActivity<OperateJsContract.OperateJsView,OperateJsPstImpl>(),OperateJsContract.OperateJsView {

    // initView passes this with !!, so the screen must be started with the "VIDEOINFO" extra.
    private var videoEntity: MainAccountEntity.VideoEntity.AccVideoEntity? = null
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    // Set to true only by the watcher's listener and reset in initView and onRestart, so onStop
    // sees whether home was pressed since the screen last became visible.
    private var pressedHome = false
    // Guards reqJsAccount so that it is sent at most once per activity instance, however often the
    // controller callback fires.
    private var isReqJs=false
    override fun getLayoutId(): Int {
        return R.layout.activity_jsaccount
    }

    override fun onError() {
    }

    override fun getJsAccount(data: EmptyIntEntity) {
        // Status 0 disables and deselects the button, status 1 enables and selects it and notifies
        // observers; any other value leaves the button unchanged.
        when(data.status){
            0->{//未激活
                tvAlreadyKnow.isEnabled=false
                tvAlreadyKnow.isSelected=false
            }
            1->{//已激活
                tvAlreadyKnow.isEnabled=true
                tvAlreadyKnow.isSelected=true
                LiveEventBus.get<String>("ACCOUNTJSSUC").post("ACCOUNTJSSUC")
            }
        }
    }


    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        if (intent.hasExtra("VIDEOINFO")){
            videoEntity=intent.getSerializableExtra("VIDEOINFO") as MainAccountEntity.VideoEntity.AccVideoEntity
        }
        mHomeKeyWatcher = HomeKeyWatcher(this);
        mHomeKeyWatcher!!.setOnHomePressedListener { pressedHome = true }
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()
        setDetailInfo(videoEntity!!)
        tvAlreadyKnow.setOnClickListener{
            // isSelected becomes true only through status 1 in getJsAccount, so taps before
            // activation do nothing.
            if (tvAlreadyKnow.isSelected){
                setResult(Activity.RESULT_OK)
                finish()
            }

        }
        // Back also returns RESULT_OK, so the caller receives the same result as from the confirm
        // button.
        imgBack.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun setDetailInfo(data:MainAccountEntity.VideoEntity.AccVideoEntity) {
        // The width is known only after layout, so the height is set on the first global layout
        // pass. The listener then removes itself so the height is not reset on later passes. For
        // example, a width of 1080 gives 1080 * 9 / 16 = 607.5, which is truncated to 607.
        niceVideoPlayer.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                niceVideoPlayer.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val videoWidth = niceVideoPlayer.measuredWidth
                val layoutParams = niceVideoPlayer.layoutParams
                layoutParams.height = (videoWidth * 9f / 16).toInt()
                niceVideoPlayer.layoutParams = layoutParams
            }

        })
        niceVideoPlayer.setUp(data.url,null)
        niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)
        val controller =
            TxVideoPlayerController(this@OperateJsActivity) {
                when {
                    // Only a positive callback value triggers the request; zero or negative values
                    // are ignored.
                    it > 0 -> {
                        if (!isReqJs){
                            isReqJs=true
                            presenter?.reqJsAccount()
                        }
                    }
                }
            }
        controller.setRadius(true,true)
        val options = RequestOptions()
            .transform(RoundedCorners(36))
        Glide.with(this@OperateJsActivity).load(data.pic_url)
            .apply(options)
            .into(controller.imageView())
        niceVideoPlayer.setController(controller)
        niceVideoPlayer.continueFromLastPosition(false)
    }

    override fun onStop() {
        // After a home press the player is only suspended, so onRestart can resume it; any other
        // stop, such as finishing or opening another screen, releases it.
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        mHomeKeyWatcher!!.stopWatch()
    }

    override fun onRestart() {
        // The watcher is restarted here because onStop stops it, and pressedHome is cleared for
        // the next stop.
        mHomeKeyWatcher!!.startWatch()
        pressedHome = false;
        super.onRestart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // When the player manager consumes the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }
}
