/*
 * Runs the friend-invitation screen: on start it asks the presenter for the invite QR code and for
 * two text lists, and shows them through the view callbacks getYqCode and getYqSzRes. getYqCode
 * sets isBook, and the share button reads it to choose its path: at 0 it shows a dialog that opens
 * a web page, and at 1 it asks the presenter which share channels to offer. getShareController
 * then opens the share panel with only those channel buttons. Each channel button runs savePic
 * after a one-second delay. savePic renders the panel layout to a bitmap, saves it, and in the
 * save callback either shows a toast or shares the saved file via Umeng. Share results return
 * through mShareListener, which forwards a text message to a main-thread Handler that shows it as
 * a toast.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.SaveLayoutBitUtil
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.api.widget.NoScrollowRecycleView
import com.telvelin.mp.model.bean.ShareControEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.bean.ZUIEntity
import com.telvelin.mp.model.contract.YQDJContract
import com.telvelin.mp.presenter.YQDJPstImpl
import com.telvelin.mp.view.adapter.ZuiAdapter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.permissionutil.PermissionManager

import java.io.File

class YQDJActivity : BaseMvpActivity<YQDJContract.YQDJView, YQDJPstImpl>(), YQDJContract.YQDJView {

    /**
     * Each showDjTsPop call replaces this dialog with a new one; its cancel button dismisses
     * whichever dialog was created last.
     */
    private var customDjTsDialog: CustomDjTsDialog? = null
    //0-未登记 1-已登记
    private var isBook = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_yqdj
    }

    /**
     * Called once the layout is set; it wires every click handler first and fires the two
     * presenter requests last, so their results arrive at views that are already configured.
     */
    override fun initView(rootView: View) {
        setAppBarView(findViewById<RelativeLayout>(R.id.relaOut))
        // Both lists use vertical linear layouts; the adapters are lazy, so this first access
        // creates them before any data can reach getYqSzRes.
        findViewById<NoScrollowRecycleView>(R.id.szRecycler).setLayoutManager(LinearLayoutManager(this))
        findViewById<NoScrollowRecycleView>(R.id.szRecycler).setAdapter(szAdapter)
        findViewById<NoScrollowRecycleView>(R.id.geRecycler).setLayoutManager(LinearLayoutManager(this))
        findViewById<NoScrollowRecycleView>(R.id.geRecycler).setAdapter(gnAdapter)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // The two tabs work as a pair: each shows its own selected state and recycler and hides
        // the other's, so exactly one list is visible after either click.
        findViewById<RelativeLayout>(R.id.relaLeftNor).setOnClickListener {
            findViewById<RelativeLayout>(R.id.relaLeftSel).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.relaRightSel).setVisibility(View.GONE)
            findViewById<NoScrollowRecycleView>(R.id.szRecycler).setVisibility(View.VISIBLE)
            findViewById<NoScrollowRecycleView>(R.id.geRecycler).setVisibility(View.GONE)
        }

        findViewById<RelativeLayout>(R.id.relaRightNor).setOnClickListener {
            findViewById<RelativeLayout>(R.id.relaLeftSel).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.relaRightSel).setVisibility(View.VISIBLE)
            findViewById<NoScrollowRecycleView>(R.id.szRecycler).setVisibility(View.GONE)
            findViewById<NoScrollowRecycleView>(R.id.geRecycler).setVisibility(View.VISIBLE)
        }

        // isBook comes from the last getYqCode result; before that result arrives it is still 0,
        // so a tap shows the registration dialog. Values other than 0 and 1 do nothing.
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            if (isBook == 0) {
                showDjTsPop()
            } else if (isBook == 1) {
                //获取分享方式
                getPresenter()?.reqShareController(0)
            }
        }

        // The record screen receives the current registration flag under the key "ISBOOK", which
        // is 0 until getYqCode has run.
        findViewById<TextView>(R.id.tvYqJl).setOnClickListener {
            startActivity(
                Intent(this, YQJLActivity::class.java).putExtra("ISBOOK", isBook)
            )
        }

        findViewById<TextView>(R.id.tvTwoCancle).setOnClickListener {
            findViewById<RelativeLayout>(R.id.relaSharePic).setVisibility(View.GONE)
        }

        findViewById<TextView>(R.id.tvSavePic).setOnClickListener {
            checkStoragePermission()
        }

        //拦截点击，避免穿透到下层视图
        findViewById<RelativeLayout>(R.id.relaSharePic).setOnClickListener {

        }

        // Each channel button waits one second on the main looper before rendering; the code it
        // names is 1 to 4, which savePic maps to WeChat, WeChat Moments, QQ and QQ Zone.
        findViewById<TextView>(R.id.tvWxShare).setOnClickListener {
            Handler(Looper.getMainLooper()).postDelayed({
                savePic(1)
            }, 1000)
        }

        findViewById<TextView>(R.id.tvWxPyShare).setOnClickListener {
            Handler(Looper.getMainLooper()).postDelayed({
                savePic(2)
            }, 1000)
        }

        findViewById<TextView>(R.id.tvQQShare).setOnClickListener {
            Handler(Looper.getMainLooper()).postDelayed({
                savePic(3)
            }, 1000)
        }

        findViewById<TextView>(R.id.tvQQZoneShare).setOnClickListener {
            Handler(Looper.getMainLooper()).postDelayed({
                savePic(4)
            }, 1000)
        }

        // Both requests are sent together, so getYqCode and getYqSzRes may arrive in either order.
        getPresenter()?.reqYqCode()
        getPresenter()?.reqYqSz()

    }

    //存储权限，用于保存图片
    private fun checkStoragePermission() {
        val desList = HashMap<String, String>()
        desList["android.permission-group.STORAGE"] = "用于保存图片"
        // Only a granted storage permission leads to a save; savePic(0) then saves the image and
        // shows a toast instead of sharing.
        PermissionManager.permission(
            this@YQDJActivity,
            object : PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {
                    //同意授权
                    Handler(Looper.getMainLooper()).postDelayed({
                        savePic(0)
                    }, 1000)
                }

                override fun onDenied() {

                }
            }, "android.permission-group.STORAGE"
        )
    }

    override fun onError() {

    }

    /**数据接口回调*/
    override fun getYqCode(data: YqCodeEntity) {
        // Updating isBook here changes what the share button does from now on, without rebuilding
        // any views.
        isBook = data.is_book
        findViewById<TextView>(R.id.tvSmTwo).setText(data.qrcode_text)
        // The QR code is loaded as a Drawable and set as the ImageView's background rather than
        // its image source.
        Glide.with(this).load(data.invite_share_qrcode)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    findViewById<ImageView>(R.id.imgTwoCodeTwo).setBackground(resource)
                }
            })
    }

    override fun getYqSzRes(data: ZUIEntity) {
        // The casts require both fields to be ArrayList instances at runtime; any other list type
        // throws ClassCastException here.
        szAdapter.setDatas(data.atonement as ArrayList<String>)
        gnAdapter.setDatas(data.gratitude as ArrayList<String>)
    }

    override fun getShareController(data: ShareControEntity) {
        // All five channel buttons are hidden first, so buttons shown for an earlier response do
        // not stay visible.
        findViewById<RelativeLayout>(R.id.relaSharePic).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tvSavePic).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvWxShare).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvWxPyShare).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvQQShare).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvQQZoneShare).setVisibility(View.GONE)

        // Names are matched by exact string, and names that match no button are ignored. An empty
        // list leaves the panel open with no channel buttons. A repeated name only sets the same
        // button visible again.
        for (appName in data.share_app) {
            if (appName == "保存图片") {
                findViewById<TextView>(R.id.tvSavePic).setVisibility(View.VISIBLE)
            }
            if (appName == "微信") {
                findViewById<TextView>(R.id.tvWxShare).setVisibility(View.VISIBLE)
            }
            if (appName == "朋友圈") {
                findViewById<TextView>(R.id.tvWxPyShare).setVisibility(View.VISIBLE)
            }
            if (appName == "QQ") {
                findViewById<TextView>(R.id.tvQQShare).setVisibility(View.VISIBLE)
            }
            if (appName == "QQ空间") {
                findViewById<TextView>(R.id.tvQQZoneShare).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * The OK button opens the registration page but does not dismiss the dialog; only cancel
     * dismisses it.
     */
    fun showDjTsPop() {
        customDjTsDialog = CustomDjTsDialog(
            this@YQDJActivity,
            R.style.MyDialog,
            R.layout.pop_djts,
            "请先完成登记再邀请好友"
        )
        customDjTsDialog!!.showChooseDialog(object : CustomDjTsDialog.OnBtnClickListener {
            override fun onOkClick() {
                // The URL is built from two values stored in shared preferences: the H5URL base,
                // then "/baipis?code=", then the stored CODE.
                X5WebViewActivity.openH5(
                    this@YQDJActivity,
                    SPStaticUtils.getString("H5URL") + "/baipis?code=" + SPStaticUtils.getString("CODE")
                )
            }

            override fun onCancleClick() {
                customDjTsDialog!!.dismiss()
            }
        })
        setFinishOnTouchOutside(false)
        customDjTsDialog!!.show()
    }

    /**
     * Holds the path from the most recent successful save; it is set only in onSavePriSuc and
     * checked for emptiness before each share.
     */
    private var imgPath = ""
    //保存图片并进行第三方分享
    fun savePic(platForm: Int) {
        // Turning on the drawing cache lets getDrawingCache return a bitmap of the panel layout as
        // it is currently drawn.
        findViewById<RelativeLayout>(R.id.relaShareOut).setDrawingCacheEnabled(true)
        findViewById<RelativeLayout>(R.id.relaShareOut).buildDrawingCache()

        //转成Bitmap并生成一个画布
        val bmp: Bitmap = findViewById<RelativeLayout>(R.id.relaShareOut).getDrawingCache()
        // The canvas draws onto the cached bitmap itself: it fills it with the background color,
        // then draws the view on top, so the saved image has that color behind any transparent
        // areas.
        val canvas = Canvas(bmp)
        canvas.drawColor(resources.getColor(R.color.color_f1f2f4))
        //把当前视图的内容画到画布上(Bitmap)
        findViewById<RelativeLayout>(R.id.relaShareOut).draw(canvas)

        // Saving reports back through this callback; only path is used, and sharing starts only
        // after a successful save.
        SaveLayoutBitUtil(object : SaveLayoutBitUtil.OnLoadCallBack {
            override fun onSavePriSuc(path: String, pubPath: String, type: Int) {
                imgPath = path
                // Code 0 (from the permission flow) only confirms the save. Codes 1 to 4 share the
                // saved file through Umeng, and any other code does nothing after the save.
                when (platForm) {
                    0 -> {
                        ToastUtil(this@YQDJActivity, "图片保存成功").show()
                    }
                    1 -> {
                        //微信
                        if (imgPath.isEmpty()) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        }
                        val umImage = UMImage(this@YQDJActivity, File(imgPath))
                        // The app-installed check runs before ShareAction, so a missing client
                        // ends with a toast and the panel stays open.
                        if (!Tools.isWeChatAppInstalled(this@YQDJActivity)) {
                            ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@YQDJActivity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(mShareListener)
                            .share()
                        // The panel is hidden as soon as the share is started; the outcome arrives
                        // later through mShareListener.
                        findViewById<RelativeLayout>(R.id.relaSharePic).setVisibility(View.GONE)
                    }
                    2 -> {
                        //朋友圈
                        if (imgPath.isEmpty()) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        }
                        val umImage = UMImage(this@YQDJActivity, File(imgPath))
                        if (!Tools.isWeChatAppInstalled(this@YQDJActivity)) {
                            ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@YQDJActivity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(mShareListener)
                            .share()
                        findViewById<RelativeLayout>(R.id.relaSharePic).setVisibility(View.GONE)
                    }
                    3 -> {
                        //QQ
                        if (imgPath.isEmpty()) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        }
                        val umImage = UMImage(this@YQDJActivity, File(imgPath))
                        if (!Tools.isQQClientAvailable(this@YQDJActivity)) {
                            ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@YQDJActivity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(mShareListener)
                            .share()
                        findViewById<RelativeLayout>(R.id.relaSharePic).setVisibility(View.GONE)
                    }
                    4 -> {
                        //QQ空间
                        if (imgPath.isEmpty()) {
                            ToastUtils.showShort("正在保存图片，请稍后")
                            return
                        }
                        val umImage = UMImage(this@YQDJActivity, File(imgPath))
                        if (!Tools.isQQClientAvailable(this@YQDJActivity)) {
                            ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                            return
                        }
                        ShareAction(this@YQDJActivity)
                            .withMedia(umImage)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(mShareListener)
                            .share()
                        findViewById<RelativeLayout>(R.id.relaSharePic).setVisibility(View.GONE)
                    }
                }
            }

            // A failed save shows a toast, and the share panel stays open.
            override fun onSaveFail(reason: String) {
                //保存失败
                ToastUtils.showShort("图片保存失败")
            }
        }).saveBitmap(this, bmp)
        // Runs right after saveBitmap returns, whether or not the save has finished.
        findViewById<RelativeLayout>(R.id.relaShareOut).setDrawingCacheEnabled(false)
    }

    /**
     * Two separate adapter instances keep the two lists independent; each is built on first
     * access, which happens in initView.
     */
    private val szAdapter: ZuiAdapter by lazy {
        ZuiAdapter(this)
    }
    private val gnAdapter: ZuiAdapter by lazy {
        ZuiAdapter(this)
    }

    /**
     * Each share outcome (success, error or cancel) becomes a text message posted to handler, so
     * the toast is shown on the handler's thread. onStart sends nothing.
     */
    private val mShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            if (handler != null) {
                val message: Message = handler!!.obtainMessage()
                message.obj = "分享成功"
                handler!!.sendMessage(message)
            }
        }

        override fun onError(platform: SHARE_MEDIA, error: Throwable) {
            Log.e("MainActivity.TAG", "platform:$platform,msg:$error")
            if (handler != null) {
                val message: Message = handler!!.obtainMessage()
                message.obj = "分享失败:" + error.message
                handler!!.sendMessage(message)
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            if (handler != null) {
                val message: Message = handler!!.obtainMessage()
                message.obj = "分享取消"
                handler!!.sendMessage(message)
            }
        }
    }
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is the main thread, so handleMessage can show toasts. It expects msg.obj to
     * be a String.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            val showStr = msg.obj as String
            Toast.makeText(this@YQDJActivity, showStr, Toast.LENGTH_SHORT).show()
        }
    }
}
