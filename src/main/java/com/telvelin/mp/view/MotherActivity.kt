/*
 * Shows a detail screen that plays a video, lists downloadable images in a two-column grid, and
 * offers a share overlay with a swipeable pager of share cards. The presenter's reqMotherList
 * result arrives in getMotherList, which fills the header, the grid and the pager; the
 * reqShareController result arrives in getShareController, which opens the overlay with only the
 * permitted actions. Grid taps and the save action pass through checkStoragePermission before a
 * download starts, while share actions snapshot the visible card in savePic, save it and hand the
 * saved file to a ShareAction. curPicPos, set by the pager callback, ties every overlay action to
 * the card on screen, and the lifecycle callbacks pair the download receiver, the home-key watcher
 * and the video player state.
 */
package com.telvelin.mp.view

import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.DownloadHelper
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.api.utils.SaveLayoutBitUtil
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.MotherEntity
import com.telvelin.mp.model.bean.ShareControEntity
import com.telvelin.mp.model.contract.MotherContract
import com.telvelin.mp.presenter.MotherPstImpl
import com.telvelin.mp.push.DownloadReceiver
import com.telvelin.mp.view.adapter.HBAdapter
import com.telvelin.mp.view.adapter.ShareHbAdapter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_mother.*
import java.io.File

/**
 * Acts as its own MotherContract view, so the presenter calls back into getMotherList,
 * getShareController and onError on this instance.
 */
class MotherActivity : BaseMvpActivity<MotherContract.MotherView, MotherPstImpl>(),
    MotherContract.MotherView {

    /**
     * Each grid item's tap passes that item's url to checkStoragePermission, so tapping an image
     * starts the permission check and then the download.
     */
    private val adapter by lazy {
        HBAdapter(this) { checkStoragePermission(it.url) }
    }

    /**
     * Supplies both the pager pages and, through reals, the card layouts that savePic snapshots.
     */
    private val shareAdapter by lazy { ShareHbAdapter(this) }
    /**
     * Index of the selected pager page, kept in step by the page-change callback and used to pick
     * the data and the layout for save and share; it starts at 0 before any swipe.
     */
    private var curPicPos = 0
    /**
     * One presenter result feeds all three areas: the header and video, the download grid from
     * down_url_arr, and the share pager from pic.
     */
    override fun getMotherList(data: MotherEntity) {
        setDetailInfo(data)
        adapter.setDatas(data.down_url_arr)
        shareAdapter.setDatas(data.pic)
    }

    /**
     * Hides every action first and then shows only those named in share_app, so labels left out
     * stay hidden and repeated labels change nothing; an empty list opens the overlay with only
     * the cancel action usable.
     */
    override fun getShareController(data: ShareControEntity) {
        relaSharePic.visibility = View.VISIBLE
        tvSavePic.visibility = View.GONE
        tvWxShare.visibility = View.GONE
        tvWxPyShare.visibility = View.GONE
        tvQQShare.visibility = View.GONE
        tvQQZoneShare.visibility = View.GONE
        data.share_app.forEach {
            if (it == "保存图片") {
                tvSavePic.visibility = View.VISIBLE
            }
            if (it == "微信") {
                tvWxShare.visibility = View.VISIBLE
            }
            if (it == "朋友圈") {
                tvWxPyShare.visibility = View.VISIBLE
            }
            if (it == "QQ") {
                tvQQShare.visibility = View.VISIBLE
            }
            if (it == "QQ空间") {
                tvQQZoneShare.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Wires the pager, grid, scroll header and click handlers, starts the home-key watcher, and
     * finally asks the presenter for the screen data, whose result comes back in getMotherList.
     */
    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        vpShare.adapter = shareAdapter
        // Keeps up to three pages on each side of the current one attached, so neighbouring cards
        // stay built while the user swipes.
        vpShare.offscreenPageLimit = 3

        // Scales pages between 0.85 at one page or more away and 1.0 when centred, so neighbours
        // show smaller beside the current card.
        vpShare.setPageTransformer { page, position ->
            when {
                position < -1f -> {
                    page.scaleX = 0.85f
                    page.scaleY = 0.85f
                }
                position <= 1.0f -> {
                    // Linear in the distance from centre; for example position 0.5 gives 0.85 +
                    // 0.15 × 0.5 = 0.925, and position 0 gives 1.0.
                    val scale =
                        0.85f + (1 - 0.85f) * (1 - Math.abs(position))
                    page.scaleX = scale
                    page.scaleY = scale
                }
                else -> {
                    page.scaleX = 0.85f
                    page.scaleY = 0.85f
                }
            }
        }
        // Records the selected page so the save and share handlers act on the card the user is
        // looking at.
        vpShare.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                curPicPos = position
            }
        })

        recyHb.layoutManager = GridLayoutManager(this, 2)
        // Adds 5dp on the inner side of each half-width cell, giving a 10dp gap between the two
        // columns; an item spanning both columns (spanSize equal to spanCount 2) gets no offset.
        recyHb.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                val spanSize = layoutParams.spanSize
                val spanIndex = layoutParams.spanIndex
                val layoutManager = (recyHb.layoutManager as GridLayoutManager)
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

        recyHb.adapter = adapter

        // Any downward scroll turns the header opaque white with a dark back icon and title; only
        // at the very top does it return to a transparent bar with white icon and text.
        motherScrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) {
                relaOut.setBackgroundColor(resources.getColor(R.color.white))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.white))
                imgBack.setImageResource(R.mipmap.go_back)
                tvDjTitle.setTextColor(resources.getColor(R.color.color_333333, null))
            } else {
                relaOut.setBackgroundColor(resources.getColor(R.color.color_00000000))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.color_00000000))
                imgBack.setImageResource(R.mipmap.icon_dv_arrow_left_white_back)
                tvDjTitle.setTextColor(resources.getColor(R.color.white, null))
            }
        }

        // Only sends the request; the overlay opens later, when getShareController receives the
        // allowed actions.
        imgShare.setOnClickListener {
            presenter?.reqShareController(1)
        }

        tvTwoCancle.setOnClickListener {
            relaSharePic.visibility = View.GONE
        }

        // An empty listener still makes the overlay take taps, so touches on its background do not
        // reach the views beneath it.
        relaSharePic.setOnClickListener {

        }

        // Saving downloads the original pic entry for the current page rather than the rendered
        // card; the !! throws if the adapter holds no list.
        tvSavePic.setOnClickListener {
            val data = shareAdapter.getDatas()?.get(curPicPos)
            checkStoragePermission(data!!)

        }
        // Stores the current card's layout in relaShare first, because savePic reads that field
        // when it runs one second later on the main thread. The other three share handlers repeat
        // this with platform codes 2, 3 and 4.
        tvWxShare.setOnClickListener {
            relaShare = shareAdapter.reals[curPicPos]
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                savePic(1)
            }, 1000)
        }

        tvWxPyShare.setOnClickListener {
            relaShare = shareAdapter.reals[curPicPos]
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                savePic(2)
            }, 1000)
        }

        tvQQShare.setOnClickListener {
            relaShare = shareAdapter.reals[curPicPos]
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                savePic(3)
            }, 1000)
        }

        tvQQZoneShare.setOnClickListener {
            relaShare = shareAdapter.reals[curPicPos]
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                savePic(4)
            }, 1000)
        }


        // Marks a home press so onStop can suspend the player instead of releasing it.
        mHomeKeyWatcher = HomeKeyWatcher(this)
        mHomeKeyWatcher!!.setOnHomePressedListener {
            pressedHome = true
        }
        // Cleared here and again in onRestart, so only a home press since the last start counts.
        pressedHome = false
        mHomeKeyWatcher!!.startWatch()

        presenter?.reqMotherList()
    }

    /**
     * Fills the header from one MotherEntity, sizes the video player and sets up its controller,
     * cover image and click actions.
     */
    private fun setDetailInfo(data: MotherEntity) {
        tvLookLive.text = data.menu_name
        tvLookLive.visibility = if (data.jump_status == 1) View.VISIBLE else View.GONE
        // The width is only known after layout, so the height is set once in the first layout pass
        // and the listener then removes itself.
        niceVideoPlayer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                niceVideoPlayer.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val parentWidth = niceVideoPlayer.measuredWidth
                val layoutParams = niceVideoPlayer.layoutParams
                // Keeps a 16:9 frame; for example a 1080 px wide player gets a height of 1080 × 9
                // / 16 = 607 px.
                layoutParams.height = (parentWidth * 9f / 16f).toInt()
                niceVideoPlayer.layoutParams = layoutParams
            }
        })
        niceVideoPlayer.setUp(data.video_url, null)
        niceVideoPlayer.setVideoRadius(R.drawable.backblack_shaper)
        val controller = TxVideoPlayerController(this) { }
        controller.setRadius(true, true)
        val requestOptions = RequestOptions().transform(
            MultiTransformation(
                CenterCrop(),
                RoundedCorners(36)
            )
        )

        // Loads the cover into the controller's image with center-crop and 36 px rounded corners.
        Glide.with(this)
            .load(data.pic_url)
            .apply(requestOptions)
            .into(controller.imageView())
        niceVideoPlayer.setController(controller)
        // Starts the video from the beginning rather than from a stored position.
        niceVideoPlayer.continueFromLastPosition(false)


        tvKsId.text = "快手ID：${data.id}"
        tvTime.text = data.intro
        tvCopy.setOnClickListener {
            Tools.copy(data.id, this)
        }
        imgBack.setOnClickListener { finish() }

        // Opens data.scheme in the app with the checked package when that app is installed, and
        // otherwise opens jump_url in a browser.
        tvLookLive.setOnClickListener {
            val context = this
            if (Tools.isAppAvilible(context, "com.smile.gifmaker")) {
                Tools.jumpToApp(context, data.scheme)
            } else {
                Tools.intoBrower(context, data.jump_url)
            }
        }
    }

    /**
     * Created in initView; the onStop and onRestart callbacks use !!, so they rely on initView
     * having run first.
     */
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    private var pressedHome: Boolean = false
    /**
     * After a home press the player is only suspended, so onRestart can resume it; any other stop
     * releases it.
     */
    override fun onStop() {
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        mHomeKeyWatcher!!.stopWatch()
        // Pairs with the registration in onStart, so the receiver is registered only while the
        // activity is started.
        unregisterReceiver(downloadReceiver)
    }

    override fun onStart() {
        super.onStart()
        // Listens for the system download-complete broadcast while the screen is visible, for
        // files started by checkStoragePermission.
        registerReceiver(downloadReceiver, IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
    }

    /**
     * Restarts the home-key watch that onStop ended, resets the flag and resumes the player
     * suspended by a home press.
     */
    override fun onRestart() {
        mHomeKeyWatcher!!.startWatch()
        pressedHome = false
        super.onRestart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // Lets the player handle back first (for example to leave full screen); only when it does
        // not is the activity closed.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return
        }
        super.onBackPressed()
    }

    override fun getLayoutId(): Int = R.layout.activity_mother

    override fun onError() {
    }

    /**
     * Layout of the card chosen when a share action was tapped; set before savePic runs.
     */
    private var relaShare: RelativeLayout?=null
    /**
     * Renders relaShare into a bitmap, saves it through SaveLayoutBitUtil and, once saving
     * succeeds, shares the saved file to the platform given by platForm: 1 SHARE_MEDIA.WEIXIN, 2
     * WEIXIN_CIRCLE, 3 QQ, 4 QZONE.
     */
    fun savePic(platForm: Int) {
        //一点要注意这个getDrawingCache方法，这个方法的责任是保存快照，内存中的快照，
        //如果不先加载它，下面调用view.getDrawingCache拿到的就是一个空指针
        relaShare!!.setDrawingCacheEnabled(true)
        //调用下面这个方法之后，会将快照保存在内存中
        relaShare!!.buildDrawingCache()
        //接下来调用  view.getDrawingCache() 就能完成将快照保存到局部变量中
        val snapShot = relaShare!!.drawingCache
        //接下来在快照上新建画布，
        val canvas = Canvas(snapShot)
        // Fills the bitmap with the page background colour before drawing the layout on top, so
        // transparent parts of the card come out in that colour.
        canvas.drawColor(resources.getColor(R.color.color_f1f2f4))
        //将relaShare画在snapShot上
        relaShare!!.draw(canvas)

        // Sharing only starts from onSavePriSuc, using the saved path. When saving fails, a toast
        // says so and the overlay stays open.
        SaveLayoutBitUtil(object : SaveLayoutBitUtil.OnLoadCallBack {
            override fun onSaveFail(reason: String) {
                ToastUtils.showShort("图片保存失败")
            }

            // Every branch below follows one order: stop with a toast if the saved path is empty,
            // build a UMImage from the file, stop with a toast if the target client is not
            // installed, share, and only then hide the overlay.
            override fun onSavePriSuc(path: String, pubPath: String, type: Int) {

                imgPath = path
                when (platForm) {
                    1 -> {
                        var imagelocal: UMImage? = null
                        // imgPath is a non-null String, so this check only catches an empty saved
                        // path.
                        if (imgPath != null && imgPath?.length == 0) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        } else {
                            imagelocal = UMImage(this@MotherActivity, File(imgPath))
                        }

                        if (!Tools.isWeChatAppInstalled(this@MotherActivity)) {
                            ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@MotherActivity)
                            .withMedia(imagelocal)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(mShareListener)
                            .share()
                        // The overlay closes only after a share has been started; the early
                        // returns above leave it open.
                        relaSharePic.visibility = View.GONE
                    }

                    2 -> {
                        var imagelocal: UMImage? = null
                        if (imgPath != null && imgPath?.length == 0) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        } else {
                            imagelocal = UMImage(this@MotherActivity, File(imgPath))
                        }

                        if (!Tools.isWeChatAppInstalled(this@MotherActivity)) {
                            ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@MotherActivity)
                            .withMedia(imagelocal)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(mShareListener)
                            .share()
                        relaSharePic.visibility = View.GONE
                    }
                    3 -> {
                        var imagelocal: UMImage? = null
                        if (imgPath != null && imgPath?.length == 0) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        } else {
                            imagelocal = UMImage(this@MotherActivity, File(imgPath))
                        }

                        if (!Tools.isQQClientAvailable(this@MotherActivity)) {
                            ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@MotherActivity)
                            .withMedia(imagelocal)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(mShareListener)
                            .share()
                        relaSharePic.visibility = View.GONE
                    }

                    4 -> {
                        var imagelocal: UMImage? = null
                        if (imgPath != null && imgPath?.length == 0) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        } else {
                            imagelocal = UMImage(this@MotherActivity, File(imgPath))
                        }

                        if (!Tools.isQQClientAvailable(this@MotherActivity)) {
                            ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@MotherActivity)
                            .withMedia(imagelocal)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(mShareListener)
                            .share()
                        relaSharePic.visibility = View.GONE
                    }
                }

            }
        }).saveBitmap(this@MotherActivity, snapShot)
        // Turns the drawing cache off again right after the save call, so the next snapshot builds
        // a fresh cache.
        relaShare!!.setDrawingCacheEnabled(false)
    }

    /**
     * Path of the last saved card, written in onSavePriSuc before sharing.
     */
    private var imgPath: String = ""
    /**
     * Turns every share outcome except start into a text message sent to handler, which shows it
     * as a toast.
     */
    private val mShareListener: UMShareListener = object : UMShareListener {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA) {}

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA) {
            handler?.let {
                val msg = it.obtainMessage()
                msg.obj = "分享成功"
                it.sendMessage(msg)
            }

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            // Logs the platform and the throwable before posting the failure text with the
            // throwable's message.
            Log.e("MainActivity.TAG", "platform:" + platform + ",msg:" + t)
            handler?.let {
                val msg = it.obtainMessage()
                msg.obj = "分享失败:" + t.message
                it.sendMessage(msg)
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            handler?.let {
                val msg = it.obtainMessage()
                msg.obj = "分享取消"
                it.sendMessage(msg)
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so the handler uses that
     * thread's looper and the toasts appear on the UI thread; it expects every message's obj to be
     * a String.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            val data = msg.obj as String
            Toast.makeText(this@MotherActivity, data, Toast.LENGTH_SHORT).show()
        }
    }

    private val downloadReceiver: DownloadReceiver by lazy {
        DownloadReceiver()
    }

    /**
     * Asks for the storage permission group and, once granted, downloads data into the public
     * Pictures directory; if it is refused, nothing happens.
     */
    private fun checkStoragePermission(data: String) {

        val permissionGroup = HashMap<String, String>()
        permissionGroup.put(
            "android.permission-group.STORAGE",
            "用于保存下载的文件"
        )

        PermissionManager.permission(
            this, object :
                PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {

                    Log.e("lllll", data.split("/").last())

                    // Names the file after the last path segment of the url; for example a url
                    // ending in a/b/c.png saves as c.png.
                    DownloadHelper().downloadFile(
                        this@MotherActivity,
                        data,
                        data.split("/").last(),
                        Environment.DIRECTORY_PICTURES
                    )

                }


                override fun onDenied() {

                }
            },
            "android.permission-group.STORAGE"
        )
    }
}
