/*
 * Exercises X5WebViewActivity, its JavaScript bridge registered as "AndroidWebView", and
 * PushMessageReceiver under Robolectric against the server of the ServerTest base. Robolectric's
 * WebView loads nothing and calls no client by itself. So the tests open a page by intent with a
 * URL extra, then invoke the shadow WebView's clients, the bridge methods, permission results and
 * activity results by hand. The helpers read back the last URL handed to the WebView, the queued
 * start intents and the shown toasts. A bridge answers the page by loading
 * "javascript:name(json)". callback() waits for that URL, strips it to the JSON and checks that
 * each http URL inside names an object the server holds. Each test first calls ossThroughProxy.
 */
package com.telvelin.mp

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.previewlibrary.GPreviewBuilder
import com.telvelin.mp.api.widget.X5WebView
import com.telvelin.mp.push.PushMessageReceiver
import com.telvelin.mp.view.AboutActivity
import com.telvelin.mp.view.DJActivity
import com.telvelin.mp.view.LogActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.MotherActivity
import com.telvelin.mp.view.MsgActivity
import com.telvelin.mp.view.X5WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

/** In-app pages, their AndroidWebView bridge and push messages (issue 12). */
class WebJobsTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Base of every page URL; tests compare the URLs the WebView was asked to load against it.
     */
    private val h5 = "https://m.site.example"

    @Before
    fun uploadsReachTheServer() = ossThroughProxy()

    /**
     * showedToast only matches a toast's own text. The second check also catches toasts built with
     * a custom view, by searching that view's shown texts.
     */
    private fun toasted(msg: String) = ShadowToast.showedToast(msg) ||
        shadowOf(app).shownToasts.any { it.view != null && shownTexts(it.view).contains(msg) }
    /**
     * Fires the client's onPageFinished with the last requested URL. Logic that runs when a page
     * finishes, such as hiding the title bar or the error view, runs only when a test calls this.
     */
    private fun finished(a: Activity) = shadowOf(web(a)).webViewClient.onPageFinished(web(a), loaded(a))
    private fun web(a: Activity) = a.findViewById<X5WebView>(R.id.webView)
    private fun loaded(a: Activity) = shadowOf(web(a)).lastLoadedUrl
    /**
     * The shadow returns the object registered under that name, cast to the activity's bridge type
     * so tests can call its methods directly.
     */
    private fun bridge(a: Activity) = shadowOf(web(a)).getJavascriptInterface("AndroidWebView") as X5WebViewActivity.JavaScriptMe
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Reads from the activity's start queue when given an Activity, else from the application's.
     * Each call removes one intent, and !! fails the test when none was started.
     */
    private fun started(from: Context? = null): Intent =
        (if (from is Activity) shadowOf(from).nextStartedActivity else shadowOf(app).nextStartedActivity)!!

    /**
     * Checks the intent targets X5WebViewActivity before building it, so a wrong target fails here
     * rather than as a missing view.
     */
    private fun page(intent: Intent): X5WebViewActivity {
        assertEquals(X5WebViewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(X5WebViewActivity::class.java, intent).setup().get()
    }

    private fun open(url: String = "$h5/page?code=A1") = page(Intent(app, X5WebViewActivity::class.java).putExtra("URL", url))

    /**
     * Writes an 8×8 PNG filled with one colour into the cache dir, so picked pictures are real
     * files; red and blue give two different files.
     */
    private fun image(name: String, color: Int) = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The page's callback argument, and every URL in it stored by the server replacement. */
    private fun callback(a: Activity, name: String): String {
        // Bridge answers arrive asynchronously, so this polls until the last loaded URL is the
        // named callback.
        waitFor("$name") { loaded(a)?.startsWith("javascript:$name(") == true }
        // For "javascript:skipCamera_callback({...})" this leaves "{...}".
        val json = loaded(a)!!.removePrefix("javascript:$name(").removeSuffix(")")
        Regex("\"(http[^\"]+)\"").findAll(json).forEach {
            assertTrue(it.value, server.state.objects.containsKey(URI(it.groupValues[1]).path.substring(1)))
        }
        return json
    }

    @Test
    fun eachOpenHelperLoadsItsUrlWithTheAppUserAgent() {
        // AboutActivity's agreement row builds its URL from this stored base, giving
        // "$h5/agreement".
        SPStaticUtils.put("H5URL", h5)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.rl_ptxy).performClick()
        val agreement = page(started(about))
        assertEquals("$h5/agreement", loaded(agreement))
        val ua = web(agreement).settings.userAgentString
        // The agent must end in "ManUp/" followed by JSON holding the app version name and the
        // activity's bar height, both as strings.
        assertTrue(ua, ua.endsWith("ManUp/{\"version\":\"${AppUtils.getAppVersionName()}\",\"statusHeight\":\"${agreement.getBarHeight()}\"}"))
        finished(agreement)
        assertFalse(shown(agreement, R.id.relative)) // FLAG 0: the page's own title replaces the bar

        // With 2 as its first argument, the page's linear bar must be hidden once loading
        // finishes.
        X5WebViewActivity.openActH5(about, 2, "$h5/act")
        val act = page(started(about))
        assertEquals("$h5/act", loaded(act))
        finished(act)
        assertFalse(shown(act, R.id.linear))

        // Each triple holds the URL, the exact intent flags and the opener. The flags are compared
        // with equals, so openH5TopValue must set CLEAR_TOP alone and the other two NEW_TASK
        // alone.
        for ((url, flags, go) in listOf(
                Triple("$h5/value", Intent.FLAG_ACTIVITY_NEW_TASK) { u: String -> X5WebViewActivity.openH5Value(about, u, "1") },
                Triple("$h5/top", Intent.FLAG_ACTIVITY_CLEAR_TOP) { u: String -> X5WebViewActivity.openH5TopValue(about, u, "1") },
                Triple("$h5/art?id=1&code=A1", Intent.FLAG_ACTIVITY_NEW_TASK) { u: String -> X5WebViewActivity.openH5ValueActivity(about, u, "2") })) {
            go(url)
            val i = started(about)
            assertEquals(flags, i.flags)
            assertEquals(url, loaded(page(i)))
        }
    }

    /**
     * A bare main-frame GET with no redirect, gesture or headers, enough for the client to treat
     * it as a top-level navigation.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * -2 is WebViewClient.ERROR_HOST_LOOKUP. Raising it through the client is the only way a load
     * can fail here.
     */
    private fun failLoad(a: X5WebViewActivity, url: String) {
        val req = request(url)
        val err = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        shadowOf(web(a)).webViewClient.onReceivedError(web(a), req, err)
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() {
        val url = "$h5/page?code=A1"
        val a = open(url)
        failLoad(a, url)
        assertTrue(shown(a, R.id.linearError))
        assertFalse(shown(a, R.id.webView))
        assertTrue(shownTexts(a).containsAll(listOf("页面加载失败", "重新加载")))
        // The retry button must reload the same URL. The error view only goes away once the page
        // reports finished.
        a.findViewById<View>(R.id.btn_status_view_reply).performClick()
        assertEquals(url, loaded(a))
        finished(a)
        assertFalse(shown(a, R.id.linearError))
        assertTrue(shown(a, R.id.webView))

        // FLAGTOP "1" pages keep quiet about load errors.
        X5WebViewActivity.openH5ValueActivity(a, url, "1")
        // Opened from the first page's activity, so its intent sits in that activity's start
        // queue.
        val quiet = page(started(a))
        failLoad(quiet, url)
        assertFalse(shown(quiet, R.id.linearError))
    }

    @Test
    fun aLinkOfAnotherSchemeIsKeptOutOfAnHttpPage() {
        val a = open()
        // true means the client keeps the weixin: link from loading in the page; false lets an
        // http link load normally.
        assertTrue(shadowOf(web(a)).webViewClient.shouldOverrideUrlLoading(web(a), request("weixin://dl/business")))
        assertFalse(shadowOf(web(a)).webViewClient.shouldOverrideUrlLoading(web(a), request("$h5/next")))
    }

    @Test
    fun theFileChooserIsAnsweredWhenTheCameraIsRefusedOrTheGalleryCancelled() {
        val a = open()
        // Records each value handed to the chooser callback. WebView expects the callback
        // answered, with null for no file, before a chooser can be shown again.
        val answers = ArrayList<Array<Uri>?>()
        val chrome = shadowOf(web(a)).webChromeClient
        chrome.onShowFileChooser(web(a), ValueCallback { answers.add(it) }, null)
        val asked = shadowOf(a).lastRequestedPermission
        // IntArray(1){-1} reports the single requested permission as PERMISSION_DENIED.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1) { -1 })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Thread.sleep(800) // the gallery ignores an open within 800 ms (wall clock) of the one before
        chrome.onShowFileChooser(web(a), ValueCallback { answers.add(it) }, null)
        // A cancelled result for the gallery intent. Together with the refusal above, this must
        // give exactly two null answers.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null, null), answers)
    }

    @Test
    fun thePjsxEventReloadsThePage() {
        val a = open()
        // After settle, the last thing loaded must be the reload script, not the original URL.
        LiveEventBus.get<String>("PJSX").post("1")
        settle()
        assertEquals("javascript:window.location.reload(true)", loaded(a))
    }

    @Test
    fun commonShareShowsTheChannelsAndSharesThroughUmeng() {
        val a = open()
        bridge(a).commonShare("""{"url":"$h5/share?code=A1","title":"ManUp","desc":"一起来","img_url":"$h5/s.png"}""")
        val pop = a.sharePopWindow!!
        assertTrue(pop.isShowing)
        settle()
        val rv = pop.contentView.findViewById<RecyclerView>(R.id.rv_container)
        // Four share channels. Position 1 is the second channel; clicking it must end in the
        // success toast.
        assertEquals(4, rv.adapter!!.itemCount)
        assertTrue(shownTexts(pop.contentView).containsAll(listOf("微信", "朋友圈", "QQ", "QQ空间")))
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        assertTrue(toasted("分享成功"))
    }

    @Test
    fun backAndOrderListCloseThePage() {
        // back() must clear this preference to the empty string, the default
        // SPStaticUtils.getString gives for a missing key.
        SPStaticUtils.put("YZBH5", "1")
        val a = open()
        bridge(a).back()
        assertTrue(a.isFinishing)
        assertEquals("", SPStaticUtils.getString("YZBH5"))
        val b = open()
        bridge(b).jumpToOrderList()
        assertTrue(b.isFinishing)
    }

    @Test
    fun saveAudioAsksForStorageAndDownloadsTheFile() {
        val a = open()
        // Served by the test server on loopback, so the download request points at a real local
        // URL.
        val mp3 = "http://127.0.0.1:${server.port()}/audio/baipi.mp3"
        bridge(a).saveAudio("""{"url":"$mp3"}""")
        val asked = shadowOf(a).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        settle()
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, dm.requestCount)
        // The shadow exposes only a count of requests. Its static private map is read by
        // reflection, and single() fails unless exactly one request was queued.
        val queued = ShadowDownloadManager::class.java.getDeclaredField("requestMap").apply { isAccessible = true }.get(null) as Map<*, *>
        val req = shadowOf(queued.values.single() as DownloadManager.Request)
        assertEquals(mp3, req.uri.toString())
        // The title is fixed and does not follow the URL's file name, baipi.mp3.
        assertEquals("ManUp白皮书.mp3", req.title)
        assertTrue(toasted("开始下载"))
    }

    @Test
    fun previewImgOpensTheViewerAtTheTappedPicture() {
        val a = open()
        // The index arrives as the string "1" and must reach the viewer as the int 1, with all
        // three URLs.
        bridge(a).previewImg("""{"index":"1","imgUrls":["$h5/1.png","$h5/2.png","$h5/3.png"]}""")
        val p = GPreviewBuilder.lastStarted
        assertEquals(1, p.currentIndex)
        assertEquals(3, p.data.size)
    }

    @Test
    fun toWeChatOpensWeChatOrSaysItIsMissing() {
        val a = open()
        // WeChat is not installed yet, so a toast and no start are expected.
        bridge(a).toWeChat()
        settle()
        assertTrue(toasted("当前手机没有安装微信应用，请安装后再使用此功能。"))
        assertNull(shadowOf(a).nextStartedActivity)

        val wx = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        val pm = shadowOf(app.packageManager)
        // Registering the package with a MAIN/LAUNCHER activity lets the package manager resolve a
        // launch intent, so the second call must start that component.
        pm.installPackage(android.content.pm.PackageInfo().apply { packageName = wx.packageName })
        pm.addActivityIfNotPresent(wx)
        pm.addIntentFilterForActivity(wx, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        bridge(a).toWeChat()
        assertEquals(wx, shadowOf(a).nextStartedActivity.component)
    }

    @Test
    fun navigationBridgesOpenTheirScreens() {
        val a = open()
        bridge(a).jumpToMother()
        assertEquals(MotherActivity::class.java.name, started(a).component!!.className)
        bridge(a).book()
        assertEquals(DJActivity::class.java.name, started(a).component!!.className)
        bridge(a).toLogin()
        assertEquals(LogActivity::class.java.name, started(a).component!!.className)
        // Once signed in, toLogin must start nothing.
        loginAs("13800000001")
        bridge(a).toLogin() // already signed in: nothing to do
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun skipCameraUploadsTheShotAndAnswersThePage() {
        loginAs("13800000001")
        val a = open()
        bridge(a).skipCamera()
        val asked = shadowOf(a).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        // First answer is a denial, which must only toast. The grant then comes as a second result
        // for the same request, IntArray(1) being granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1) { -1 })
        settle()
        assertTrue(toasted("请打开相机权限"))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1))
        val json = callback(a, "skipCamera_callback")
        // Exactly one image, under android/chat/img/ with a 32-hex-digit name ending .jpg, and an
        // empty videos list.
        assertTrue(json, Regex("""\{"images":\["http://manup\.[^"]+/android/chat/img/[0-9a-f]{32}\.jpg"],"videos":\[]}""").matches(json))
    }

    @Test
    fun skipPhotoUploadsAPickedVideoAndAnswersThePage() {
        loginAs("13800000001")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = open()
        Thread.sleep(800) // the gallery ignores an open within 800 ms (wall clock) of the one before
        bridge(a).skipPhoto()
        val gallery = started(a)
        // 2048 bytes counting 0..255 twice (200 becomes -56 as a Byte). The last assertion checks
        // the server stored exactly these bytes.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val media = LocalMedia().apply {
            path = Uri.fromFile(clip).toString(); realPath = clip.path; fileName = clip.name; mimeType = "video/mp4"; isCompressed = false
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        val json = callback(a, "skipPhoto_callback")
        // One video under chat/video/, then a 14-digit folder and a 32-hex-digit .mp4 name, and no
        // images.
        assertTrue(json, Regex("""\{"images":\[],"videos":\["http://manup\.[^"]+/chat/video/\d{14}/[0-9a-f]{32}\.mp4"]}""").matches(json))
        assertTrue(server.state.objects.values.any { it.contentEquals(clip.readBytes()) })
    }

    @Test
    fun takePhotosUploadsThePickedPicturesToTheShopBucket() {
        loginAs("13800000001")
        val a = open()
        bridge(a).takePhotos()
        val asked = shadowOf(a).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1))
        val gallery = started(a)
        val picked = listOf(image("a.png", Color.RED), image("b.png", Color.BLUE)).map {
            LocalMedia().apply { path = it.path; compressPath = it.path; isCompressed = true; mimeType = "image/png" }
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(picked)))
        val json = callback(a, "takePhotos_callback")
        // Two URLs in the shopdetail path of the jpjmall host, one for each picked picture, each
        // ending .jpg though the files are PNG.
        assertEquals(json, 2, Regex("http://jpjmall\\.[^\"]+/shopdetail/[0-9a-f]{32}\\.jpg").findAll(json).count())
        bridge(a).takePhotos() // a new pick may again take the page's four
        // PictureSelectionConfig is a process-wide singleton, so this reads what the second
        // takePhotos call set.
        assertEquals(4, PictureSelectionConfig.getInstance().maxSelectNum)
    }

    /**
     * Push payload JSON: event and way at the top, type and url under data.
     */
    private fun extra(event: String, way: String, type: String, url: String) =
        """{"event":"$event","way":"$way","data":{"type":"$type","url":"$url"}}"""

    @Test
    fun loginTipsPushLogsTheUserOutOntoTheLoginScreen() {
        loginAs("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.design_bottom_sheet).selectedItemId = R.id.mineFragment
        waitFor("mine tab") { main.findViewById<View>(R.id.relaLog).isShown }
        // Drains every intent queued so far, so the checks after the push see only what the push
        // starts.
        while (shadowOf(app).nextStartedActivity != null) Unit

        PushMessageReceiver().onMessage(app, CustomMessage().apply { extra = null }) // a payload without extras is dropped
        assertNull(shadowOf(app).nextStartedActivity)
        // login_tips must clear TOKEN and bring the mine tab back to its signed-out text.
        PushMessageReceiver().onMessage(app, CustomMessage().apply { extra = extra("login_tips", "", "", "") })
        settle()
        assertEquals("", SPStaticUtils.getString("TOKEN"))
        assertTrue(shownTexts(main).contains("登录/注册"))
        // The sequence stops at the first null. Only intents whose flags are exactly
        // CLEAR_TOP|NEW_TASK count, and both MainActivity and LogActivity must be among them, in
        // any order.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.flags == Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK }
        assertEquals(setOf(MainActivity::class.java.name, LogActivity::class.java.name), opened.map { it.component!!.className }.toSet())
    }

    @Test
    fun openingASystemMessageNotificationOpensMessagesOrItsPage() {
        // way "1" with type "1" opens the message list; way "1" with type "2" opens a web page at
        // the payload's url.
        PushMessageReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = extra("system_message", "1", "1", "") })
        assertEquals(MsgActivity::class.java.name, started().component!!.className)
        PushMessageReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = extra("system_message", "2", "2", "$h5/n/1") })
        assertNull(shadowOf(app).nextStartedActivity) // only way "1" navigates
        PushMessageReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = extra("system_message", "1", "2", "$h5/n/7") })
        assertEquals("$h5/n/7", loaded(page(started())))
    }

    @Test
    fun theRegistrationIdIsStoredAndSentWithTheNextLogin() {
        PushMessageReceiver().onRegister(app, "1a0018970af6")
        assertEquals("1a0018970af6", SPStaticUtils.getString("PUSHID"))
        // The registration ID must also go out in a broadcast with that action under the extra
        // "rid"; the last such broadcast is checked.
        assertEquals("1a0018970af6", shadowOf(app).broadcastIntents.last { it.action == "com.jiguang.demo.message" }.getStringExtra("rid"))
        val log = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        log.findViewById<View>(R.id.imgLogChoice).performClick()
        log.findViewById<android.widget.EditText>(R.id.etPhone).setText("13800000002")
        log.findViewById<android.widget.EditText>(R.id.etPwdOrCode).setText("abc123")
        log.findViewById<View>(R.id.tvLogBtn).performClick()
        waitFor("login") { SPStaticUtils.getString("TOKEN").isNotEmpty() }
        // The server's record for this phone must hold the stored ID, so the login request carried
        // it.
        assertEquals("1a0018970af6", server.state.user("13800000002").push_token)
    }
}
