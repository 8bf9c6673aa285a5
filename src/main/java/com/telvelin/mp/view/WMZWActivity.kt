/*
 * Shows a video with its intro, view count and author, plus a two-column grid of items, all filled
 * from one presenter response. initView sets up the grid, requests the data and starts
 * HomeKeyWatcher. The presenter answers through getKingInfo, which sets up the player and the
 * grid. The pressedHome flag, set by the home-key listener, decides in onStop whether the shared
 * NiceVideoPlayerManager player is suspended (home pressed) or released (any other stop).
 * onRestart clears the flag, watches again and resumes the player. A back press goes to the player
 * manager first.
 */
package com.telvelin.mp.view

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.model.bean.WMZWEntity
import com.telvelin.mp.model.contract.WMZWContract
import com.telvelin.mp.presenter.WMZWPstImpl
import com.telvelin.mp.view.adapter.CSAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_wmzw.*

class WMZWActivity : BaseMvpActivity<WMZWContract.WMZWView, WMZWPstImpl>(), WMZWContract.WMZWView {

    // Created in initView; onStop and onRestart dereference it with !!, so they rely on initView
    // having run first.
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    // True only between a home-key press and the next onRestart; read by onStop.
    private var pressedHome: Boolean = false
    private val adapter by lazy { CSAdapter(this) }


    // One response carries both the header video data and the grid list.
    override fun getKingInfo(data: WMZWEntity) {
        setDetailInfo(data.king)
        adapter.setDatas(data.list)
    }

    private fun setDetailInfo(data: WMZWEntity.KingEntity) {

        // The player's width is unknown until layout, so the height is set from a global layout
        // listener.
        val vto = niceVideoPlayer.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on its first call so the height is set once, not on every later layout
                // pass.
                niceVideoPlayer.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val width = niceVideoPlayer.measuredWidth
                val params = niceVideoPlayer.layoutParams
                // Gives a 16:9 box, e.g. width 1080 → 1080 × 9 / 16 = 607.5 → 607.
                params.height = (width * 9f / 16f).toInt()
                niceVideoPlayer.layoutParams = params
            }
        })
        niceVideoPlayer.setUp(data.video_url, null)
        niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)
        val controller = TxVideoPlayerController(this) {}
        controller.setRadius(true, true)
        val options = RequestOptions()
                .transform(RoundedCorners(36))
        Glide.with(this).load(data.pic_url)
                .apply(options)
                .into(controller.imageView())
        niceVideoPlayer.setController(controller)
        niceVideoPlayer.continueFromLastPosition(false)
        tvJs.text = data.intro
        tvBFNum.text = data.view_num
        tvAuthor.text = data.author
        // Registered only once data arrives, so until getKingInfo runs the back image has no click
        // handler from this class.
        imgBack.setOnClickListener {
            finish()
        }
    }

    override fun onError() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wmzw
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        initListener()
        presenter?.reqKingInfo()

        mHomeKeyWatcher = HomeKeyWatcher(this)
        // Only marks the press; onStop acts on it.
        mHomeKeyWatcher!!.setOnHomePressedListener {
            pressedHome = true
        }
        // Cleared before watching starts, so onStop releases the player unless a home press is
        // seen.
        pressedHome = false
        mHomeKeyWatcher!!.startWatch() // 开始监听.

    }

    private fun initListener() {
        // Two columns.
        val manager= GridLayoutManager(this,2)
        recySs.layoutManager=manager
        //设置Item间距
        recySs.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val spanSize = (view.layoutParams as GridLayoutManager.LayoutParams).spanSize
                val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                val layoutManager = recySs.layoutManager as GridLayoutManager
                // Full-width items get no offset; in half-width items, column 0 gets 5 dp on its
                // right and column 1 gets 5 dp on its left, leaving a 10 dp gap between columns.
                if (spanSize != layoutManager.spanCount) {
                    when (spanIndex) {
                        0 -> {
                            outRect.right = ConvertUtils.dp2px(5f)
                        }
                        1 -> {
                            outRect.left = ConvertUtils.dp2px(5f)
                        }
                    }
                }
            }
        })
        recySs.adapter=adapter
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                data as WMZWEntity.Item
                // Same URL building as the study list: the stored "CODE" value is appended as
                // "&code=…".
                X5WebViewActivity.openH5ValueActivity(
                    this@WMZWActivity,
                    data.url + "&code=" + SPStaticUtils.getString("CODE"), "2")
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        })
    }

    override fun onStop() {
        // After a home press the player is suspended so onRestart can resume it; any other stop,
        // such as leaving the screen, releases it.
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        // Watching stops on every stop and is restarted in onRestart.
        mHomeKeyWatcher!!.stopWatch() // 停止监听
    }


    override fun onRestart() {
        // Watching is restarted and the flag cleared before the player is resumed.
        mHomeKeyWatcher!!.startWatch() // 开始监听.
        pressedHome = false
        super.onRestart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // If the player manager consumes the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }


}
