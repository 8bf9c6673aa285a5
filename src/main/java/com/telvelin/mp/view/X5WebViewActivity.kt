/*
 * Shows a web page in an X5WebView and connects it to native camera, gallery, upload, share and
 * download features. initView reads the page address and display flags from the launch intent,
 * configures settings, user agent and cookie, installs clients for navigation, errors, progress,
 * file choosing and full-screen video, then loads the page. Page script calls JavaScriptMe, which
 * records posImg and maxImgCount and goes through checkAndRequestPermission to a camera or gallery
 * picker. Picker results fill selImageList or selVideoPath and ask the presenter for an STS token;
 * getStsInfo or getSec then upload on a background thread. The upload threads post to
 * handlerImgUrl, which passes the uploaded paths to the JavaScript callback chosen by posImg.
 */
package com.telvelin.mp.view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.devil.library.media.MediaSelectorManager
import com.devil.library.media.common.ImageLoader
import com.devil.library.media.config.DVCameraConfig
import com.devil.library.media.enumtype.DVMediaType
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.AndroidBug5497Workaround
import com.telvelin.mp.api.utils.DownloadHelper
import com.telvelin.mp.api.utils.IsNullOrEmpty
import com.telvelin.mp.api.utils.StorageUtil
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.utils.UploadHelper
import com.telvelin.mp.api.utils.photos.GlideEngine
import com.telvelin.mp.api.widget.SharePopWindow
import com.telvelin.mp.api.widget.X5WebView
import com.telvelin.mp.model.bean.ChatH5Entity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.ImageViewInfo
import com.telvelin.mp.model.bean.ShareChanEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.contract.X5WebViewContract
import com.telvelin.mp.presenter.X5WebViewPstImpl
import com.telvelin.mp.push.DownloadReceiver
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.sylaren.baseui.activity.BaseWebMvpActivity
import com.sylaren.baseui.widget.permissionutil.PermissionManager

import io.microshow.rxffmpeg.RxFFmpegInvoke

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * Implements the presenter's view callbacks (getStsInfo, getSec, onError and the empty ones) and
 * overrides getLayoutId and initView from BaseWebMvpActivity; presenter, showWaitDialog and
 * hideWaitDialog come from that base class.
 */
class X5WebViewActivity : BaseWebMvpActivity<X5WebViewContract.X5WebViewView, X5WebViewPstImpl>(),
    X5WebViewContract.X5WebViewView {
    private var TAG = X5WebViewActivity::class.java.simpleName
    private val layoutId = R.layout.activity_webview
    /**
     * Page address from the URL extra; initView, the retry button and onError all dereference it
     * with !!, so every launch must supply URL.
     */
    private var url: String? = null
    /**
     * Value of the FLAG extra, used by onPageFinished: 0 hides R.id.relative, 2 hides the title
     * bar R.id.linear, and any other non-zero value leaves both visible.
     */
    private var flag = 0
    private var ADDRESS_CODE = 1000
    /**
     * Set only when the main page URL fails in onReceivedError; while it is true onPageFinished
     * leaves the error panel in place. The retry button and onError clear it before reloading so
     * the next successful load can restore the page.
     */
    private var isLoadError = false
    /**
     * True while a full-screen video view is attached; onShowCustomView sets it and
     * onHideCustomView clears it.
     */
    private var isOnKeyDown = false
    private var isOrder = 0
    private var type = "2"
    /**
     * Value of the FLAGTOP extra: "1" or "2" turns on immersive mode and AndroidBug5497Workaround,
     * and "1" also stops onReceivedError from showing the error panel.
     */
    private var flagTop = "0"
    /**
     * Request code used by openImageChooserActivity for its chooser.
     */
    private val FILE_CHOOSER_RESULT_CODE = 10000
    /**
     * Single-URI file chooser callback; the 166 branch of onActivityResult delivers to it only
     * when uploadMessageAboveL is null, then clears it.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Callback handed over by onShowFileChooser. Every path that ends a pick (a result, a cancel,
     * or a refused permission) delivers one value and sets it to null so a used callback is never
     * called twice.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Created on first use; onStart registers it for DownloadManager completion broadcasts and
     * onStop unregisters it.
     */
    private val downloadReceiver: DownloadReceiver by lazy {
        DownloadReceiver()
    }
    /**
     * Re-reads the shared CacheDiskUtils instance on every access instead of holding a copy.
     */
    private val cache: CacheDiskUtils
        get() = CacheDiskUtils.getInstance()

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Rebuilt by each showPop call.
     */
    var sharePopWindow: SharePopWindow? = null

    /**
     * Media waiting to be uploaded. Each picker entry point clears it, the result handlers refill
     * it, and the upload threads read each item's compressPath.
     */
    private val selImageList: ArrayList<LocalMedia>? = ArrayList()
    /**
     * Set in the CHOOSE_REQUEST branch from the first selected item: an item the selector did not
     * compress is treated as a video.
     */
    private var isVideo = false
    /**
     * Local path of the video to upload. The camera callback or the post-copy step sets it, and
     * uploadAly reads it.
     */
    var selVideoPath = ""
    var imageIds: ArrayList<String>? = null
    var images: ArrayList<String>? = null
    /**
     * Picker limit for the current request. skipCamera and skipPhoto set 9 and takePhotos sets 4;
     * the multi-pickers subtract selImageList.size after clearing the list, so the limit used is
     * exactly this value.
     */
    private var maxImgCount = 9


    /**
     * Runs the whole page setup from the launch extras. The web clients must be attached before
     * the final loadUrl so the first load already uses them; setActivity publishes this instance
     * through the companion reference.
     */
    override fun initView(rootView: View) {
        val relative = findViewById<RelativeLayout>(R.id.linear)
        setAppBarView(relative)
        val viewLine = findViewById<View>(R.id.viewLine)
        setAppBarView(viewLine)
        setActivity(this)
        findViewById<RelativeLayout>(R.id.linear).visibility = View.VISIBLE
        if (intent.hasExtra("URL")) {
            url = intent.getStringExtra("URL")
        }
        if (intent.hasExtra("FLAG")) {
            flag = intent.getIntExtra("FLAG", 0)
        }
        if (intent.hasExtra("TYPE")) {
            type = intent.getStringExtra("TYPE")!!
        }
        if (intent.hasExtra("FLAGTOP")) {
            flagTop = intent.getStringExtra("FLAGTOP")!!
        }
        // Posting "1" on this bus channel from anywhere in the app reloads the current page
        // through JavaScript; observing with this activity as owner ties the subscription to its
        // lifecycle.
        LiveEventBus.get("PJSX", String::class.java).observe(this) {
            if (it == "1") {
                findViewById<X5WebView>(R.id.webView).loadUrl("javascript:window.location.reload(true)")
            }
        }
        findViewById<ImageView>(R.id.iv_Back).setOnClickListener {
            finish()
        }
        if (flagTop == "1") {
        }
        // The retry button on the error panel clears isLoadError first so onPageFinished can hide
        // the panel again after the reload.
        findViewById<TextView>(R.id.btn_status_view_reply).setOnClickListener {
            isLoadError = false
            findViewById<X5WebView>(R.id.webView).loadUrl(url!!)
        }
        // Immersive mode is used for detail-style pages or an explicit flagTop; for example a URL
        // containing goodsDetail, or flagTop "2" with any URL, hides the navigation bar and
        // applies the keyboard-resize workaround.
        if (url.toString().contains("saleGoods") || url.toString()
                .contains("orderDetail") || url.toString()
                .contains("goodsDetail") || flagTop == "1" || flagTop == "2"
        ) {
            val attrs = window.attributes
            attrs.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window.attributes = attrs
            AndroidBug5497Workaround.assistActivity(this)
        }
        //不允许通过file协议跨域访问
        try {
            // Calls setAllowUniversalAccessFromFileURLs(false) by reflection on whatever settings
            // class the X5 view returns. If the method is missing or the call fails, the exception
            // is only printed and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                val allowUniversalAccessMethod: Method? =
                    findViewById<X5WebView>(R.id.webView).getSettings().javaClass
                        .getMethod(
                            "setAllowUniversalAccessFromFileURLs",
                            Boolean::class.javaPrimitiveType
                        )
                allowUniversalAccessMethod?.invoke(
                    findViewById<X5WebView>(R.id.webView).settings,
                    false
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //允许播放插件
        findViewById<X5WebView>(R.id.webView).settings
            .setPluginState(WebSettings.PluginState.ON)
        //允许混合内容（兼容模式）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<X5WebView>(R.id.webView).settings
                .mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        val webSettings = findViewById<X5WebView>(R.id.webView).settings
        // The user agent ends with a JSON object that page script can parse, for example
        // {"version":"2.1.0","statusHeight":"24"} for app version 2.1.0 and a getBarHeight() value
        // of 24.
        webSettings.userAgentString =
            "Mozilla/5.0 (Linux; U; Android " + DeviceUtils.getSDKVersionName() + "; zh-cn; " + Build.MODEL + " Build/LRX22G) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36 ManUp/" + "{\"version\":" + "\"" + AppUtils.getAppVersionName() + "\"," + "\"statusHeight\":" + "\"" + getBarHeight() + "\"" + "}"
        // A fixed 100 percent text zoom keeps page text from following the system font-size
        // setting.
        webSettings.setTextZoom(100)
        val cookieManager = CookieManager.getInstance()
        // Stores the cookie string "android" for the page URL before the first load, then enables
        // cookie acceptance.
        cookieManager.setCookie(url, StringBuffer().append("android").toString())
        cookieManager.setAcceptCookie(true)
        val webChromeClient = WebChromeClient()
        findViewById<X5WebView>(R.id.webView).webChromeClient = webChromeClient
        //添加供js调用的Android对象
        findViewById<X5WebView>(R.id.webView).addJavascriptInterface(
            JavaScriptMe(this),
            "AndroidWebView"
        )
        // Handles navigation decisions, main-page errors, zoom jumps and the end of loading.
        findViewById<X5WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            // Returning true stops the WebView from loading the URL itself. Payment-app schemes
            // are sent to an external activity, http and https fall through to default handling,
            // and every other scheme is swallowed.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val activity: Activity = this@X5WebViewActivity
                return if (request!!.url.toString().startsWith("alipays:") || request.url.toString()
                        .startsWith("alipay")
                ) {
                    // startActivity throws when no installed app handles the scheme; the catch
                    // then shows a dialog whose positive button opens the download page in a
                    // browser.
                    try {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(request.url.toString())
                            )
                        )
                    } catch (e: Exception) {
                        AlertDialog.Builder(activity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton(
                                "立即安装"
                            ) { dialog, which ->
                                val alipayUrl = Uri.parse("https://d.alipay.com")
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        alipayUrl
                                    )
                                )
                            }.setNegativeButton(
                                "取消",
                                null
                            ).show()
                    }
                    true
                } else {
                    // Any URL beginning with "http" passes, so https is covered by the first test;
                    // for example "tel:123" returns true and nothing happens.
                    if (request.url.toString().startsWith("http") || request.url.toString().startsWith("https")) {
                        super.shouldOverrideUrlLoading(view, request)
                    } else {
                        true
                    }
                }
            }

            // Only a failure of the exact main URL switches to the error panel, so a failing image
            // or script request (a different URL) leaves the page visible.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val webUrl = request!!.url.toString()
                if (webUrl == url) {
                    if (flagTop == "1") {
                        return
                    } else {
                        findViewById<LinearLayout>(R.id.linearError).visibility = View.VISIBLE
                        findViewById<X5WebView>(R.id.webView).visibility = View.GONE
                        isLoadError = true
                        findViewById<RelativeLayout>(R.id.linear).visibility = View.VISIBLE
                    }

                }
            }

            // Undoes sudden large zoom jumps. For example, going from 1.0 to 8.5 is a rise of 7.5,
            // more than 7, so the initial scale becomes (1.0 / 8.5 * 100).toInt() = 11 percent.
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                // 若放大倍数超过7倍时，主动调用view.setInitialScale(int)缩小回来
                if (newScale - oldScale > 7) {
                    view?.setInitialScale((oldScale / newScale * 100).toInt())
                }
            }

            // Runs after every page load, including reloads. It restores the page only when no
            // main-URL error was recorded.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isLoadError) {
                    findViewById<LinearLayout>(R.id.linearError).visibility = View.GONE
                    findViewById<X5WebView>(R.id.webView).visibility = View.VISIBLE
                    // flag 2 also hides the title bar once loading finishes; flag 0 hides only
                    // R.id.relative.
                    if (flag != 0) {
                        //flag : 2则发现页面加载完成了,也隐藏标题
                        if (flag == 2) {
                            findViewById<RelativeLayout>(R.id.linear).visibility = View.GONE
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.relative).visibility = View.GONE
                    }

                }
            }

        }
        // Replaces the plain WebChromeClient set earlier. It drives the progress bar, the file
        // chooser and full-screen video.
        findViewById<X5WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // The bar is hidden at 100 and otherwise shown with the current percentage, so it
            // reappears for each new load.
            override fun onProgressChanged(webView: WebView, i: Int) {
                if (i == 100) {
                    findViewById<ProgressBar>(R.id.progressBar1).visibility = View.INVISIBLE
                } else {
                    findViewById<ProgressBar>(R.id.progressBar1).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressBar1).progress = i

                }
            }

            //H5选择文件时打开相册
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Keeps the callback and goes through the camera permission check with action 2
                // (selectH5Photo); returning true tells the WebView the result will arrive later
                // through the stored callback.
                uploadMessageAboveL = filePathCallback
                checkAndRequestPermission(2)
                return true
            }

            //视频播放处理
            override fun getVideoLoadingProgressView(): View? {
                // Returns an empty full-size frame as the loading view while a video buffers.
                val frameLayout = FrameLayout(this@X5WebViewActivity)
                frameLayout.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                return frameLayout
            }

            // Enters full screen by hiding the page, moving the player view into fl_VideoContainer
            // and forcing landscape; onHideCustomView reverses each of these steps.
            override fun onShowCustomView(
                view: View,
                callback: CustomViewCallback
            ) { // 视频播放时

                if (!isOnKeyDown) {
                    isOnKeyDown = true
                }
                fullScreen()
                findViewById<X5WebView>(R.id.webView).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_VideoContainer).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_VideoContainer).addView(view)

                //强行将videoView横屏
                this@X5WebViewActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                super.onShowCustomView(view, callback)
            }


            // removeAllViews detaches the player view so the container is empty for the next
            // full-screen session, and portrait orientation is forced back.
            override fun onHideCustomView() { //视频退出全屏时
                if (isOnKeyDown) {
                    isOnKeyDown = false
                }
                fullScreen()

                findViewById<X5WebView>(R.id.webView).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_VideoContainer).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_VideoContainer).removeAllViews()
                this@X5WebViewActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                super.onHideCustomView()
            }
        }
        findViewById<X5WebView>(R.id.webView).loadUrl(url!!)
    }

    /**
     * Back first walks the page history and finishes the activity only when there is no earlier
     * page.
     */
    override fun onBackPressed() {
        if (findViewById<X5WebView>(R.id.webView).canGoBack()) {
            findViewById<X5WebView>(R.id.webView).goBack()
        } else {
            finish()
        }
    }

    /**
     * Destroys the web view and drops pending toast messages. The handler is nulled so share
     * callbacks that arrive later skip posting. The static reference is cleared only if it still
     * points to this instance, so a newer instance registered through setActivity keeps its
     * reference.
     */
    override fun onDestroy() {
        if (findViewById<X5WebView>(R.id.webView) != null) {
            findViewById<X5WebView>(R.id.webView).destroy()
        }
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        if (x5WebViewActivity === this) x5WebViewActivity = null
        super.onDestroy()
    }

    /**
     * Paired with onStop: the receiver is registered only while the activity is started, and
     * unregistering a receiver that is not registered throws.
     */
    override fun onStart() {
        super.onStart()
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(downloadReceiver)
    }

    /**
     * Builds an image pick intent, restricts it to acceptType on API 19 and higher, and shows it
     * in a system chooser under FILE_CHOOSER_RESULT_CODE.
     */
    private fun openImageChooserActivity(acceptType: Array<String>) {
        val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.addCategory(Intent.CATEGORY_DEFAULT)
        i.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, acceptType)
        }
        startActivityForResult(
            Intent.createChooser(i, "请选择图片"),
            FILE_CHOOSER_RESULT_CODE
        )
    }

    /**
     * Presenter error callback: clears the error flag and reloads the original URL.
     */
    override fun onError() {
        isLoadError = false
        Log.e("lllll", url!!)
        findViewById<X5WebView>(R.id.webView).loadUrl(url!!)
    }

    /**
     * Created on the main thread while the activity is constructed, so it shows share-result
     * toasts there; each message carries the toast text in obj.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            val text = msg.obj as String
            Toast.makeText(this@X5WebViewActivity, text, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Share result listener; every outcome except onStart posts a toast through handler, and the
     * null checks skip this after onDestroy.
     */
    val mShareListener: UMShareListener = object : UMShareListener {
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
            if (handler != null) {
                val message = handler!!.obtainMessage()
                message.obj = "分享成功"
                handler!!.sendMessage(message)
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Log.e("MainActivity.TAG", "platform:$platform,msg:$t")
            if (handler != null) {
                val message = handler!!.obtainMessage()
                message.obj = "分享失败:" + t.message
                handler!!.sendMessage(message)
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            if (handler != null) {
                val message = handler!!.obtainMessage()
                message.obj = "分享取消"
                handler!!.sendMessage(message)
            }
        }
    }
    /**
     * Remembers which picker action (1 to 4) checkAndRequestPermission was asked for, so
     * onRequestPermissionsResult can resume it after the permission dialog.
     */
    private var qfType = 1

    companion object {
        /**
         * Most recent instance, set in initView through setActivity and cleared in onDestroy.
         */
        var x5WebViewActivity: X5WebViewActivity? = null
        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as the
         * application context.
         */
        fun openH5(context: Context, url: String?) {
            val intent = Intent(context, X5WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("URL", url)
            Log.e("uridizhi", "$url")
            context.startActivity(intent)
        }

        /**
         * Same as openH5, but also passes FLAG, which controls which header views onPageFinished
         * hides.
         */
        fun openActH5(context: Context, flag: Int, url: String?) {
            val intent = Intent(context, X5WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("URL", url)
            intent.putExtra("FLAG", flag)
            context.startActivity(intent)
        }

        /**
         * Passes TYPE, which initView stores in type.
         */
        fun openH5Value(context: FragmentActivity, url: String?, type: String?) {
            val intent = Intent(context, X5WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("URL", url)
            intent.putExtra("TYPE", type)
            Log.e("uridizhi", "$url")
            context.startActivity(intent)
        }

        /**
         * Uses only FLAG_ACTIVITY_CLEAR_TOP, without a new task, so it relies on an activity
         * context, as the FragmentActivity parameter gives it.
         */
        fun openH5TopValue(context: FragmentActivity, url: String?, type: String?) {
            val intent = Intent(context, X5WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("URL", url)
            intent.putExtra("TYPE", type)
            context.startActivity(intent)
        }

        /**
         * Passes FLAGTOP, which turns on immersive mode for "1" or "2" and hides load errors for
         * "1".
         */
        fun openH5ValueActivity(context: Context, url: String?, flagTop: String?) {
            val intent = Intent(context, X5WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("URL", url)
            intent.putExtra("FLAGTOP", flagTop)
            context.startActivity(intent)
        }

        fun setActivity(x5WebViewActivityOne: X5WebViewActivity) {
            x5WebViewActivity = x5WebViewActivityOne
        }

        /**
         * JvmStatic lets Java call X5WebViewActivity.openH5 directly. For Kotlin callers with an
         * Activity and a non-null url, this overload wins over the Context one because its
         * parameter types are more specific.
         */
        @JvmStatic
        fun openH5(context: Activity, url: String) {
            val intent = Intent(context, X5WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("URL", url)
            Log.e("uridizhi", "$url")
            context.startActivity(intent)
        }
    }

    /**
     * Asks for the storage permission group through PermissionManager. When it is granted, the
     * wait dialog is shown, DownloadHelper downloads the URL into the music directory under a
     * fixed file name, and a main-looper handler hides the dialog 2000 ms later whatever the state
     * of the download. Denial does nothing.
     */
    private fun checkStoragePermission(data: String) {
        val map = HashMap<String, String>()
        map.put("android.permission-group.STORAGE", "用于保存下载的文件")
        PermissionManager.permission(
            this,
            object : PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {
                    // 进度dialog展示
                    showWaitDialog()
                    // 开启下载
                    val downloadHelper: DownloadHelper = DownloadHelper()
                    downloadHelper.downloadFile(
                        this@X5WebViewActivity,
                        data,
                        "ManUp白皮书.mp3",
                        Environment.DIRECTORY_MUSIC
                    )
                    //关闭dialog
                    val looper = Looper.getMainLooper()
                    val handler = object : Handler(looper) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            hideWaitDialog()
                        }
                    }
                    handler.sendEmptyMessageDelayed(0, 2000)
                }

                override fun onDenied() {}
            },
            "android.permission-group.STORAGE"
        )
    }

    /**
     * Only CAMERA is checked. qfType is stored before the branch so that, if the request with code
     * 1024 is needed, onRequestPermissionsResult can start the same action. For example,
     * takePhotos with the camera already granted calls singlePtPicSelect immediately.
     */
    private fun checkAndRequestPermission(flag: Int) {
        val permissions: MutableList<String> = ArrayList()
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA)
        }
        qfType = flag
        if (permissions.size == 0) {
            when (flag) {
                1 -> {
                    //拍摄
                    showCamera()
                }
                2 -> {
                    //H5选择图片
                    selectH5Photo()
                }
                3 -> {
                    //选择照片
                    singlePicSelect()
                }
                4 -> {
                    //选择照片（仅图片）
                    singlePtPicSelect()
                }
                else -> {
                }
            }
        } else {
            requestPermissions(
                permissions.toTypedArray(),
                1024
            )
        }
    }

    /**
     * Opens the library camera with a Glide image loader and recording limited to 10 seconds. The
     * callback returns file paths: a path containing "video" becomes selVideoPath and requests an
     * upload token through reqSec. Any other path replaces the single entry in selImageList and
     * requests an STS token.
     */
    private fun showCamera() {
        MediaSelectorManager.getInstance().initImageLoader(ImageLoader { context, url, imageView ->
            Glide.with(context)
                .load(url)
                .apply(RequestOptions().centerCrop())
                .into(imageView)
        })
        //调用拍照功能
        val cameraConfig: DVCameraConfig =
            MediaSelectorManager.getDefaultCameraConfigBuilder()
                .isUseSystemCamera(false)
                .needCrop(false)
                .cropSize(1, 1, 200, 200)
                .mediaType(
                    DVMediaType.ALL
                ).maxDuration(10) //限制录制时长 单位秒
                .flashLightEnable(true) //闪关灯开关
                .build()
        MediaSelectorManager.openCameraWithConfig(this, cameraConfig) { obj ->
            val list: List<String> = obj as List<String>
            for (entity in list) {
                if (entity.contains("video")) {
                    selVideoPath = entity
                    presenter!!.reqSec()
                } else {
                    val media = LocalMedia()
                    media.compressPath = entity
                    selImageList?.clear()
                    selImageList?.add(media)
                    presenter!!.reqStsToken()
                }
            }
        }
    }

    /**
     * 多选图片或视频 可拍照
     */
    fun singlePicSelect() {
        // Clearing first makes allCount equal maxImgCount; for example, skipPhoto sets 9, so up to
        // 9 images or videos can be picked, with compression on and the in-gallery camera enabled.
        selImageList!!.clear()
        val allCount = maxImgCount - selImageList.size
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .isWithVideoImage(false)
            .selectionMode(PictureConfig.MULTIPLE)
            .maxSelectNum(allCount)
            .isEnableCrop(false)
            .withAspectRatio(1, 1)
            .isGif(false)//是否支持gif图
            .compress(true)
            .isCamera(true)
            .freeStyleCropEnabled(true)
            .freeStyleCropMode(0)
            .showCropFrame(true)
            .showCropGrid(true)
            .scaleEnabled(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 多选图片 可拍照
     */
    fun singlePtPicSelect() {
        // Same flow as singlePicSelect but images only; takePhotos sets maxImgCount to 4, so at
        // most 4 images can be picked.
        selImageList!!.clear()
        val allCount = maxImgCount - selImageList.size
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .isWithVideoImage(false)
            .selectionMode(PictureConfig.MULTIPLE)
            .maxSelectNum(allCount)
            .isEnableCrop(false)
            .withAspectRatio(1, 1)
            .isGif(false)//是否支持gif图
            .compress(true)
            .isCamera(true)
            .freeStyleCropEnabled(true)
            .freeStyleCropMode(0)
            .showCropFrame(true)
            .showCropGrid(true)
            .scaleEnabled(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 单选图片 可拍照
     */
    private fun selectH5Photo() {
        // Single-image picker for the web file chooser; request code 166 routes the result to the
        // chooser branch of onActivityResult.
        selImageList!!.clear()
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .isWithVideoImage(false)
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(false)
            .withAspectRatio(1, 1)
            .isGif(false)//是否支持gif图
            .isCamera(true)
            .compress(true)
            .freeStyleCropEnabled(true)
            .freeStyleCropMode(0)
            .showCropFrame(true)
            .showCropGrid(true)
            .scaleEnabled(true)
            .forResult(166)
    }

    /**
     * Sends each returned result to the web callback or to the upload flow that matches its
     * request code. Cancelled 166 requests are handled before the OK-only branch so the web file
     * chooser still gets its null answer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            // The ADDRESS extra is inserted unquoted into the JavaScript call, so it must already
            // be a valid JavaScript expression, such as a JSON object.
            findViewById<X5WebView>(R.id.webView).loadUrl("javascript:changeAddress_callback(" + data?.getStringExtra(
                    "ADDRESS"
                ) + ')'
            )
        }
        // A cancelled or failed web image pick sends null to the chooser callback, ending that
        // chooser request.
        if (requestCode == 166 && resultCode != Activity.RESULT_OK) {
            onActivityResultAboveL(requestCode, resultCode, null)
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //上传图片
                1 -> {
                    // Uses only the first selected item, which replaces the list contents.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selImageList?.clear()
                    selImageList?.add(selectList[0])
                    presenter!!.reqStsToken()
                }
                PictureConfig.CHOOSE_REQUEST -> {
                    //相册选择图片或视频
                    if (data != null) {
                        // Adds the picked items to the list cleared when the picker opened.
                        // Whether the batch is a video is decided from the first item alone.
                        val selectListM3 = PictureSelector.obtainMultipleResult(data)
                        selImageList?.addAll(selectListM3)
                        isVideo = !selectListM3[0].isCompressed
                        if (isVideo) {
                            var videoUri: Uri
                            // Below Android Q the real file path is wrapped as a file URI; from Q
                            // on, the item path is parsed directly as a URI, since content URIs
                            // are expected there.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                videoUri = Uri.fromFile(File(selectListM3[0].realPath))
                            } else {
                                videoUri = Uri.parse(selectListM3[0].path)
                            }

                            // Copies the video into the app's external files area so it can be
                            // read as a plain file path.
                            if (copyUriToExternalFilesDir(
                                    videoUri,
                                    StorageUtil.getImageDir(this).absolutePath,
                                    selectListM3[0].fileName
                                )
                            ) {
                                // Builds the path with the same getExternalFilesDir argument as
                                // the copy, so it points at the file just written.
                                selVideoPath =
                                    File(
                                        getExternalFilesDir(StorageUtil.getImageDir(this).absolutePath)
                                            .toString() + "/" + selectListM3[0].fileName
                                    ).absolutePath
                                presenter!!.reqSec()
                            } else {
                                ToastUtils.showShort("上传失败")
                            }
                        } else {
                            presenter!!.reqStsToken()
                        }
                    }
                }
                // Web chooser result: returns without doing anything when no chooser callback is
                // waiting; otherwise it hands back a file URI of the first item's compressed path.
                166 -> {
                    //H5的图片上传
                    val selectListM2 = PictureSelector.obtainMultipleResult(data)
                    selImageList?.addAll(selectListM2)
                    if (uploadMessage == null && uploadMessageAboveL == null) return
                    var result: Uri? = null
                    if (data != null && resultCode == RESULT_OK) {
                        //获得返回选中图片的地址
                        result =
                            Uri.fromFile(File(selImageList!![0].compressPath))
                    }
                    // The array-based callback takes priority; the single-URI callback is used
                    // only when no array callback is stored.
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, result)
                    } else if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(result)
                        uploadMessage = null
                    }
                }
            }
        }
    }

    /*优化压缩视频*/
    private fun VideoYs(videoPath: String) {
        // The command is split on single spaces into argv tokens; for example, "ffmpeg -i /a.mp4
        // -r 24 ... -y /b.mp4" becomes the array ["ffmpeg","-i","/a.mp4","-r","24",...], so the
        // paths must not contain spaces.
        var commands =
            ("ffmpeg -i " + selCopVidePath + " -r 24 -b 100k -vcodec libx264 -preset faster -qp 35 -y " + videoPath)
                .split("\\ ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        Thread {
            RxFFmpegInvoke.getInstance()
                .runCommand(commands, object : RxFFmpegInvoke.IFFmpegListener {
                    // Each terminal listener callback hides the wait dialog through runOnUiThread,
                    // so it runs on the main thread whichever thread the listener is called on.
                    override fun onFinish() {
                        runOnUiThread { hideWaitDialog() }
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {}

                    override fun onCancel() {
                        runOnUiThread { hideWaitDialog() }
                    }

                    override fun onError(message: String?) {
                        runOnUiThread { hideWaitDialog() }
                    }
                })
        }
    }

    /**
     * Which JavaScript entry point started the current pick: 1 skipCamera, 2 skipPhoto, 3
     * takePhotos. It selects the upload folder in getStsInfo and the callback name in
     * handlerImgUrl.
     */
    private var posImg = 0
    /**
     * Streams the URI's content into dir/fileName under getExternalFilesDir(dir) using a 1024-byte
     * buffer. It returns false when opening, reading or writing throws; the streams are closed in
     * finally either way.
     */
    fun copyUriToExternalFilesDir(uri: Uri, dir: String, fileName: String): Boolean {
        var reuts: Boolean = false
        var inStream: InputStream? = null
        var outDir: File? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            inStream = contentResolver.openInputStream(uri)
            outDir = getExternalFilesDir(dir)
            if (inStream != null && outDir != null) {
                var file = File(outDir.toString() + "/" + fileName)
                fileOutputStream = FileOutputStream(file)
                var bufferedInputStream: BufferedInputStream = BufferedInputStream(inStream)
                var bufferedOutputStream: BufferedOutputStream =
                    BufferedOutputStream(fileOutputStream)
                var temps = ByteArray(1024)
                var len = bufferedInputStream.read(temps)
                // read returns -1 at end of stream, which ends the loop; each chunk is written and
                // flushed.
                while (len > 0) {
                    bufferedOutputStream.write(temps, 0, len)
                    bufferedOutputStream.flush()
                    len = bufferedInputStream.read(temps)
                }
                bufferedOutputStream.close()
                fileOutputStream.close()
            }
            reuts = true;
        } catch (e: Exception) {
            reuts = false;
            Log.e("lllll", e.toString())
        } finally {
            inStream?.close()
            fileOutputStream?.close()
        }
        return reuts
    }

    /**
     * Filled by the upload threads and read by handlerImgUrl after their message arrives; each
     * upload method assigns fresh empty lists before starting its thread.
     */
    var listPath: List<String>? = null
    var listVideoPath: List<String>? = null

    private var imgLists: List<ImageViewInfo>? = null

    /**
     * 把选中的图片回传给H5的文件选择回调
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, result: Uri?) {
        // Acts only for request 166 with a waiting callback. An OK result with a URI sends a
        // one-element array and clears the callback. An OK result with a null URI leaves the
        // callback waiting. Any other result code sends null and clears it.
        if (requestCode == 166) {
            if (uploadMessageAboveL != null) {
                if (resultCode == RESULT_OK) {
                    if (result != null) {
                        val uris = arrayOf(result)
                        uploadMessageAboveL!!.onReceiveValue(uris)
                        uploadMessageAboveL = null
                    }
                } else {
                    uploadMessageAboveL!!.onReceiveValue(null)
                    uploadMessageAboveL = null
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Input path for the VideoYs compression command.
     */
    var selCopVidePath: String? = null
    /**
     * Main-looper handler that tells the page an upload finished. what 1 (video upload) also hides
     * the wait dialog, and what 0 (image upload) does not. The two lists are wrapped in a
     * ChatH5Entity and serialized with Gson. posImg then picks the callback; for example, posImg 2
     * calls skipPhoto_callback with that JSON. The casts rely on the upload methods having
     * assigned both lists.
     */
    private var handlerImgUrl: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                hideWaitDialog()
            }
            var urlImg = ""
            // listToString throws on an empty list, so it is called only when listPath has
            // entries; urlImg is used only in the log line.
            if (listPath != null && !listPath!!.isEmpty()) {
                urlImg = listToString(listPath!!)
            }
            LogUtils.e("告诉web我上传成功了$urlImg")
            var chatH5Entity: ChatH5Entity =
                ChatH5Entity(listPath as MutableList<String>, listVideoPath as MutableList<String>)
            val json = Gson().toJson(chatH5Entity)
            LogUtils.e("告诉web我上传成功了$json")
            if(posImg == 1) {
                findViewById<X5WebView>(R.id.webView).loadUrl("javascript:skipCamera_callback($json)")
            }else if(posImg == 2){
                findViewById<X5WebView>(R.id.webView).loadUrl("javascript:skipPhoto_callback($json)")
            }else if(posImg == 3){
                findViewById<X5WebView>(R.id.webView).loadUrl("javascript:takePhotos_callback($json)")
            }

        }
    }

    /**
     * 用"|"拼接列表元素
     */
    fun listToString(list: List<*>): String {
        // Joins the items with "|" and then drops the last separator; for example, ["a","b"]
        // builds "a|b|" and returns "a|b". An empty list makes substring(0, -1) throw, so callers
        // must pass at least one item.
        val result = StringBuilder()
        for (i in list.indices) {
            result.append(list[i]).append("|") // 分隔符
        }
        return result.toString().substring(0, result.toString().length - 1)
    }

    /**
     * With request 1024 and every permission granted, the action saved in qfType is started.
     * Otherwise a toast asks for the camera permission and any waiting web file chooser gets null
     * so its request ends.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            when (qfType) {
                1 -> {
                    //拍摄
                    showCamera()
                }
                2 -> {
                    selectH5Photo()
                }
                3 -> {
                    singlePicSelect()
                }
                4 -> {
                    singlePtPicSelect()
                }
                else -> {
                }
            }
        } else {
            ToastUtils.showShort("请打开相机权限")
            uploadMessageAboveL?.onReceiveValue(null)
            uploadMessageAboveL = null
        }
    }

    /**
     * Returns false on the first denied entry; an empty results array returns true.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    override fun getMainTj(data: EmptyEntity) {}

    override fun getUploadVideoRes(data: EmptyEntity) {}

    /**
     * Only a StatusCode of "200" starts an upload; takePhotos requests (posImg 3) go to the shop
     * folder and all others to the chat folder.
     */
    override fun getStsInfo(stsTokenEntity: StsTokenEntity) {
        if (stsTokenEntity.StatusCode == "200") {
            if (posImg == 3) {
                getShopImgPath(stsTokenEntity)
            } else {
                getImgPath(stsTokenEntity)
            }
        }
    }

    /**
     * Offers a fixed set of four channels whose ids 1 to 4 match the platform mapping in showPop.
     */
    private fun getShareContent(jsonStr: String) {
        val list = mutableListOf(
            ShareChanEntity(1, R.mipmap.weixin, "微信", true, true),
            ShareChanEntity(2, R.mipmap.quan, "朋友圈", true, true),
            ShareChanEntity(3, R.mipmap.qq, "QQ", true, true),
            ShareChanEntity(4, R.mipmap.qqzone, "QQ空间", true, true)
        )
        showPop(this, jsonStr, list)
    }

    /**
     * Token callback for video uploads requested through reqSec; it starts uploadAly with the
     * token.
     */
    override fun getSec(data: StsTokenEntity) {
        uploadAly(data)
    }

    /**
     * Turns a URI into a file path by way of the MediaStore DATA column, choosing the
     * document-aware lookup on API 19 and higher.
     */
    fun getRealPathFromUri(
        context: Context,
        uri: Uri
    ): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getRealPathFromUriAboveApi19(context, uri)
        } else {
            getRealPathFromUriBelowAPI19(context, uri)
        }
    }

    /**
     * Before API 19 the URI is queried directly for its DATA column.
     */
    private fun getRealPathFromUriBelowAPI19(
        context: Context,
        uri: Uri
    ): String? {
        return getDataColumn(
            context,
            uri,
            null,
            null
        )
    }

    /**
     * Media documents split an id such as "image:42" into "42" and look it up by _ID in the
     * external Images table. Download documents append their numeric id to the public downloads
     * URI, so a non-numeric id makes Long.valueOf throw. Other content URIs are queried directly,
     * file URIs return their path, and anything else returns null.
     */
    private fun getRealPathFromUriAboveApi19(
        context: Context,
        uri: Uri
    ): String? {
        var filePath: String? = null
        if (DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            val documentId: String = DocumentsContract.getDocumentId(uri)
            if (isMediaDocument(uri)) { // MediaProvider
                val id =
                    documentId.split(":".toRegex()).toTypedArray()[1]
                val selection: String = MediaStore.Images.Media._ID + "=?"
                val selectionArgs = arrayOf(id)
                filePath = getDataColumn(
                    context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection,
                    selectionArgs
                )
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                val contentUri: Uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(documentId)
                )
                filePath = getDataColumn(context, contentUri, null, null)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            filePath = getDataColumn(context, uri, null, null)
        } else if ("file" == uri.scheme) {
            filePath = uri.path
        }
        return filePath
    }

    /**
     * Returns the DATA column of the first row. It returns null when the cursor is null or empty,
     * or when the query throws, and it always closes the cursor.
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        var filePath: String? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex: Int = cursor.getColumnIndexOrThrow(column)
                filePath = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            // 查询失败时返回null
        } finally {
            cursor?.close()
        }
        return filePath
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /* 1  微信   2 朋友圈    3  QQ  4  QQ空间   列表顺序和此相同*/
    fun showPop(mContext: Context?, str: String, channels: List<ShareChanEntity>) {
        LogUtils.e("分享", str)
        // The JSON must hold string values under url, title, desc and img_url; a missing or
        // non-string value makes the cast to String throw.
        val jsonObject = JSON.parseObject(str)
        val shareLink = jsonObject["url"] as String
        val shareTitle = jsonObject["title"] as String
        val shareDesc = jsonObject["desc"] as String
        val linkedImgUrl = jsonObject["img_url"] as String
        val web = UMWeb(shareLink)
        web.setTitle(shareTitle) //标题
        web.setDescription(shareDesc)
        // With a null mContext, sharePopWindow is not built and the !! calls below throw, so
        // callers must pass a context; getShareContent passes this activity.
        sharePopWindow =
            mContext?.let {
                SharePopWindow(
                    it, object : SharePopWindow.OnItemBtnClickListener {
                        override fun onShare(type: Int) {
                            // The thumbnail is attached when a channel is tapped, using the image
                            // URL captured from the JSON.
                            web.setThumb(UMImage(it, linkedImgUrl))
                            // Channel ids map 1 to WEIXIN, 2 to WEIXIN_CIRCLE, 3 to QQ, and any
                            // other value to QZONE.
                            val platform = when (type) {
                                1 -> SHARE_MEDIA.WEIXIN
                                2 -> SHARE_MEDIA.WEIXIN_CIRCLE
                                3 -> SHARE_MEDIA.QQ
                                else -> SHARE_MEDIA.QZONE
                            }
                            ShareAction(this@X5WebViewActivity)
                                .setPlatform(platform)
                                .withText(shareTitle)
                                .withMedia(web)
                                .setCallback(mShareListener)
                                .share()
                        }
                    }, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        sharePopWindow!!.setChannel(channels.toMutableList())
        sharePopWindow!!.showPopupFromScreenBottom(R.layout.activity_webview)
    }

    /**
     * Resets both result lists, then uploads each selected image's compressPath in order on one
     * background thread under the "chat" and "img" arguments, so listPath keeps selection order.
     * Message 0 hands the result to handlerImgUrl.
     */
    private fun getImgPath(entity: StsTokenEntity) {
        listPath = ArrayList()
        listVideoPath = ArrayList()
        Thread {
            for (i in 0..selImageList!!.size - 1) {
                val path: String = UploadHelper.uploadPortrait(
                    entity.SecurityToken,
                    entity.Expiration,
                    "chat",
                    "img",
                    entity.AccessKeyId,
                    entity.AccessKeySecret,
                    selImageList[i].compressPath
                )
                (listPath as ArrayList<String>).add(path)
            }
            handlerImgUrl!!.sendEmptyMessage(0)
        }.start()
    }
    /**
     * Same flow as getImgPath but uses uploadPortraitShop with "shopdetail"; getStsInfo takes this
     * path for takePhotos requests.
     */
    private fun getShopImgPath(entity: StsTokenEntity) {
        listPath = ArrayList()
        listVideoPath = ArrayList()
        Thread {
            for (i in 0..selImageList!!.size - 1) {
                val path: String = UploadHelper.uploadPortraitShop(
                    entity.SecurityToken,
                    entity.Expiration,
                    "shopdetail",
                    "img",
                    entity.AccessKeyId,
                    entity.AccessKeySecret,
                    selImageList[i].compressPath
                )
                (listPath as ArrayList<String>).add(path)
            }
            handlerImgUrl!!.sendEmptyMessage(0)
        }.start()
    }

    /**
     * Uploads selVideoPath on a background thread with the current date from Tools.getCurDate() as
     * a path argument. It stores the returned id in listVideoPath and sends message 1, which also
     * makes handlerImgUrl hide the wait dialog.
     */
    fun uploadAly(data: StsTokenEntity) {
        listPath = ArrayList()
        listVideoPath = ArrayList()
        Thread {
            val appenId: String =
                UploadHelper.uploadVideo(
                    data.SecurityToken,
                    data.Expiration,
                    Tools.getCurDate(),
                    "video",
                    data.AccessKeyId,
                    data.AccessKeySecret,
                    selVideoPath
                )
            (listVideoPath as ArrayList<String>).add(appenId)
            handlerImgUrl!!.sendEmptyMessage(1)
        }.start()
    }

    /**
     * Exposed to page script as window.AndroidWebView. The WebView calls these methods on a
     * background thread, so methods that touch views either use runOnUiThread or only start
     * activities.
     */
    inner class JavaScriptMe(private var mContext: Context) {
        /**
         * 与JS交互是在Android客户端中新建一个类（此处取名JavaScriptMe类）。
         * 需要让JS调用到Android的接口 必须给WebView 添加JavaScript接口
         * 注意点：
         * （1）：该类里面的方法一定要加上注解@JavascriptInterface
         * （2）：该类的方法名字要和JS环境中掉用的方法名一致
         */
        @JavascriptInterface
        fun commonShare(str: String) {
            runOnUiThread { getShareContent(str) }
        }

        @JavascriptInterface
        fun back() {
            // Removes the YZBH5 stored value before closing the page.
            SPStaticUtils.remove("YZBH5")
            finish()
        }

        @JavascriptInterface
        fun saveAudio(params: String) {
            // Expects JSON such as {"url":"..."}; the URL is passed to checkStoragePermission,
            // which downloads it once storage access is granted.
            val jsonObject = JSON.parseObject(params)!!
            val mp3Url: String = jsonObject.getString("url")
            Log.e("lllll", mp3Url)
            checkStoragePermission(mp3Url)
        }

        /*查看大图*/
        @JavascriptInterface
        fun previewImg(params: String) {
            val pathList: ArrayList<String> = ArrayList()
            pathList.clear()
            // Expects JSON such as {"index":"1","imgUrls":["a","b","c"]}; index must be a numeric
            // string. Each array entry is turned into a string before the list is passed to
            // Tools.imageBrower.
            try {
                val jsonObject = JSON.parseObject(params)!!
                var index: String = jsonObject.getString("index")
                val objArr = jsonObject.getJSONArray("imgUrls")
                for (i in 0..objArr.size - 1) {
                    var jiaImg: Any = objArr.get(i)
                    pathList.add(jiaImg.toString())
                }
                Tools.imageBrower(
                    this@X5WebViewActivity,
                    Integer.parseInt(index),
                    pathList,
                    1
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun toWeChat() {
            // Checks first that the package is installed, and shows a toast and stops if it is
            // not; the launch intent then starts in a new task, or resets an existing one if
            // needed.
            if (!Tools.checkHasInstalledApp(mContext, "com.tencent.mm")) {
                ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                return
            }
            val intent: Intent = this@X5WebViewActivity.packageManager.getLaunchIntentForPackage(
                "com.tencent.mm"
            )!!
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            this@X5WebViewActivity.startActivity(intent)
        }

        @JavascriptInterface
        fun jumpToMother() {
            startActivity(
                Intent(
                    this@X5WebViewActivity,
                    MotherActivity::class.java
                )
            )
        }

        @JavascriptInterface
        fun skipCamera() {
            // Each entry point sets posImg and maxImgCount before the permission check, so the
            // picker, getStsInfo and handlerImgUrl all see the values for this request. This one
            // opens the camera and answers through skipCamera_callback.
            posImg = 1
            maxImgCount = 9
            checkAndRequestPermission(1)
        }

        @JavascriptInterface
        fun skipPhoto() {
            // Opens the mixed image and video picker with a limit of 9 and answers through
            // skipPhoto_callback.
            posImg = 2
            maxImgCount = 9
            checkAndRequestPermission(3)
        }

        @JavascriptInterface
        fun takePhotos() {
            // Opens the image-only picker with a limit of 4. The upload goes to the shop folder,
            // and the result comes back through takePhotos_callback.
            posImg = 3
            maxImgCount = 4
            checkAndRequestPermission(4)
        }

        @JavascriptInterface
        fun book() {
            startActivity(
                Intent(
                    this@X5WebViewActivity,
                    DJActivity::class.java
                )
            )
        }

        @JavascriptInterface
        fun jumpToOrderList() {
            // Only closes this page.
            finish()
        }

        @JavascriptInterface
        fun toLogin() {
            runOnUiThread {
                // Opens the login screen only when no TOKEN is stored; an existing token leaves
                // the page as it is.
                if (IsNullOrEmpty.isEmptyString(SPStaticUtils.getString("TOKEN"))) {
                    startActivity(
                        Intent(this@X5WebViewActivity, LogActivity::class.java)
                    )
                }
            }
        }

        @JavascriptInterface
        fun showToast(json: String) {
        }

    }
}
