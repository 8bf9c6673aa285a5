/*
 * Drives the home screen and the screens reached from it under Robolectric against a seeded stub
 * server. It checks shown texts, started intents, dialogs, toasts and saved files against
 * server.state. Every test starts with frames paused, and home() opens the screen and waits for
 * its first data. Tests seed server.state first and then open screens. They trigger reloads by
 * posting LOGIN, by pausing and resuming, or by opening home again, and finally read server.state
 * back to check what was stored.
 */
package com.telvelin.mp

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.zxing.client.android.Intents
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvelin.mp.api.utils.StorageUtil
import com.telvelin.mp.view.*
import com.telvelin.mp.view.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.State

/** Issue 5: home feed, shortcuts, QR binding, download QR, update check, system messages. */
class HomeJobsTest : ServerTest() {
    /** Frames run only as the clock advances: home's danmaku rows animate without end. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun home(): ActivityController<MainActivity> {
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        // A non-empty tvDjNum is taken as the sign that home data has arrived.
        waitFor("home data") { text(c.get(), R.id.tvDjNum).isNotEmpty() }
        settle()
        return c
    }

    /** blankj's ToastUtils shows its text in a toast view of its own. */
    private fun toast() = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { shownTexts(it).firstOrNull() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Pops the next started intent, or gives null when nothing was started.
     */
    private fun opened(a: Activity) = next(a)?.component?.className
    /**
     * The resource that the message icon's background came from tells read from unread: news or
     * news_hover.
     */
    private fun icon(a: Activity) = shadowOf(a.findViewById<ImageView>(R.id.imgMsg).background).createdFromResId
    /**
     * Each log entry under this tag counts as one finished version check. Tests compare the counts
     * from before and after.
     */
    private fun updateChecks() = ShadowLog.getLogsForTag("http----locVersion").size
    /**
     * ProgressDialog is a subclass of AlertDialog, so it is excluded to keep download progress
     * from counting as the update dialog.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs()
        .lastOrNull { it is AlertDialog && it !is ProgressDialog && it.isShowing } as AlertDialog?

    private fun grant(a: Activity) {
        // Robolectric only records the request. Granting and calling back by hand, with zeros
        // meaning granted, lets the screen carry on as if the user agreed.
        val req = shadowOf(a).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*req.requestedPermissions)
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size))
        settle()
    }

    private fun visible(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun homeFeedShowsEveryAccountStateAndTheDanmakuRows() {
        for ((i, m) in listOf("支持登记确权！", "少年强则国强", "消费者的权益要守护").withIndex())
            server.state.pops.add(State.Pop().apply { message_id = "$i"; user_id = "10001"; message = m; create_ts = "2023-03-0$i 10:00:00" })
        val c = home()
        val main = c.get()
        val texts = show("home, logged out", shownTexts(main))
        val booked = server.state.users.filter { it.is_book == 1 }
        assertTrue(texts.contains("登记总人数·${booked.size}"))
        // The last booked user in the list appears masked: replaceRange(3, 7) swaps the fourth to
        // seventh digits, so 13800000001 shows as 138****0001.
        assertTrue(texts.contains(booked.last().mobile.replaceRange(3, 7, "****") + " 已完成登记确权"))
        assertTrue(texts.containsAll(server.state.articles.map { it.title } + server.state.posts.map { it.title }))
        // When logged out, the login prompt shows and the figures strip is hidden.
        assertTrue(visible(main, R.id.tvLog) && !visible(main, R.id.linearContent))
        assertEquals(R.mipmap.news, icon(main))
        val rows = main.findViewById<View>(R.id.linearDm)
        waitFor("pop-list reply, two entries running") { shownTexts(rows).toSet().size >= 2 } // its own request
        val dm = show("danmaku rows", shownTexts(rows))
        // Every text in the rows must be one of the seeded pop messages.
        assertTrue(server.state.pops.map { it.message }.containsAll(dm))

        loginAs("13800000002")
        // Posting LOGIN makes home reload for the new login.
        LiveEventBus.get<String>("LOGIN").post("LOGIN")
        waitFor("not activated strip") { visible(main, R.id.tvJs) }
        assertFalse(visible(main, R.id.tvLog))

        loginAs("13800000001")
        LiveEventBus.get<String>("LOGIN").post("LOGIN")
        waitFor("activated strip") { visible(main, R.id.linearContent) }
        val me = server.state.user("13800000001")
        assertEquals(listOf("${me.undone_stock}", "${me.stock}", "${me.thq}"),
            listOf(R.id.tvDjhNum, R.id.tvAlJhNum, R.id.tvThqNum).map { text(main, it) })
        // Pausing and resuming reloads the unread state behind the icon.
        c.pause().resume()
        waitFor("unread icon") { icon(main) == R.mipmap.news_hover }
        assertTrue(server.state.messages.any { it.user_id == me.user_id && it.is_read == 0 })
    }

    @Test
    fun twoQuickReloadsStartOneDanmakuAtATimeInARow() {
        for (m in listOf("一", "二", "三", "四")) server.state.pops.add(State.Pop().apply { message_id = m; user_id = "10001"; message = m })
        val rows = home().get().findViewById<ViewGroup>(R.id.linearDm)
        // Two children, one per danmaku row.
        waitFor("pop-list reply") { rows.childCount == 2 }
        // Lets the first entries start before the reloads.
        settle(1100)
        repeat(2) { LiveEventBus.get<String>("LOGIN").post("LOGIN") }
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // both reloads land at one instant
        settle(1100) // the second row starts a second later
        // One child in the second row means the two reloads together started only one entry there.
        assertEquals(1, (rows.getChildAt(1) as ViewGroup).childCount)
    }

    @Test
    fun homeShortcutsOpenTheirScreensAndGatedOnesAskForLogin() {
        // Gives the first treasure box entry type 1 and a path before home loads it.
        server.state.content.getAsJsonArray("treasure_box")[0].asJsonObject.apply { addProperty("type", 1); addProperty("url", "/guide-books") }
        val main = home().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.design_bottom_sheet)
        val grid = main.findViewById<RecyclerView>(R.id.recyclerBbx)
        settle()
        val boxes = listOf(null, LiveActivity::class, MotherActivity::class, WMZWActivity::class, BookActivity::class,
            ResourceActivity::class, X5WebViewActivity::class)
        // The grid holds the seven fixed entries. The first one switches to the tkzcFragment tab
        // instead of starting a screen.
        assertEquals(boxes.size, grid.adapter!!.itemCount)
        boxes.forEachIndexed { i, screen ->
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            if (screen == null) assertEquals(R.id.tkzcFragment, nav.selectedItemId)
            else {
                val intent = next(main)
                assertEquals(screen.java.name, intent.component!!.className)
                if (screen == X5WebViewActivity::class) assertEquals("https://m.app.example/enviromentData", intent.getStringExtra("URL"))
            }
        }
        val buttons = mapOf(R.id.studyMore to StudyActivity::class, R.id.tvLookSj to RegDataActivity::class,
            R.id.imgDownLoad to DownLoadActivity::class, R.id.imgDj to LogActivity::class,
            R.id.imgMsg to LogActivity::class, R.id.imgSao to LogActivity::class)
        // When logged out, the three gated buttons open LogActivity instead of their screens. The
        // message uses the id's entry name, so a failure names the button.
        for ((id, screen) in buttons) {
            click(main, id)
            assertEquals(main.resources.getResourceEntryName(id), screen.java.name, opened(main))
        }
        click(main, R.id.bbxMain) // the first box entry, shown above the grid
        assertEquals(BookActivity::class.java.name, opened(main))
        click(main, R.id.ManHtMore)
        assertEquals(R.id.manFragment, nav.selectedItemId)
        loginAs("13800000001")
        // Once logged in, the same button opens YQDJActivity.
        click(main, R.id.imgDj)
        assertEquals(YQDJActivity::class.java.name, opened(main))
        // An empty treasure_box must still let a new home screen finish loading.
        server.state.content.add("treasure_box", JsonArray())
        val bare = home().get()
        waitFor("home without a treasure box") { text(bare, R.id.tvManNum).isNotEmpty() }
    }

    /** Registers a new user (no inviter yet) on the server and logs them in. */
    private fun newUser(mobile: String): State.User {
        fun call(path: String, vararg kv: Pair<String, String>) =
            server.api(path, hashMapOf(*kv).also { it["sign"] = stubserver.ApiServer.sign(path, it, "") })
        call("v1/sms/sms-register", "mobile" to mobile)
        call("v1/login/register", "mobile" to mobile, "password" to "abc123", "code" to server.state.sms["register:$mobile"]!!,
            "invitation_code" to "", "push_token" to "")
        loginAs(mobile)
        return server.state.user(mobile)
    }

    @Test
    fun scanningAnInvitersCodeBindsOnceAndShowsTheServersTips() {
        val me = newUser("13900000009")
        val main = home().get()
        fun scan(contents: String): Intent? {
            click(main, R.id.imgSao)
            // The camera permission is asked only while it is not yet granted, so only the first
            // scan goes through grant.
            val asked = main.checkSelfPermission(android.Manifest.permission.CAMERA) != 0
            if (asked) grant(main)
            val capture = next(main)
            if (asked) next(main) // the permission request
            assertEquals(CaptureActivity::class.java.name, capture.component!!.className)
            assertEquals("请对准二维码", capture.getStringExtra(Intents.Scan.PROMPT_MESSAGE))
            // Feeds the scanned text back as the capture screen's result.
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents))
            // Only text containing invitation_code= leads to a bind call, so only then is a
            // started screen awaited.
            if (contents.contains("invitation_code=")) waitFor("bind reply") { shadowOf(main).peekNextStartedActivity() != null }
            else settle()
            return next(main)
        }
        /** BindResActivity shows the outcome and the server's tips. */
        fun result(intent: Intent?, ok: Boolean): Intent {
            // ISBINDSUC is 1 on success and 2 on failure.
            assertEquals(if (ok) 1 else 2, intent!!.getIntExtra("ISBINDSUC", 0))
            val texts = show("BindResActivity", shownTexts(Robolectric.buildActivity(BindResActivity::class.java, intent).setup().get()))
            // The server's tip uses </br> for line breaks, which are shown as newlines.
            assertTrue(texts.containsAll(listOf(if (ok) "绑定成功" else "绑定失败", intent.getStringExtra("BINDINFO")!!.replace("</br>", "\n"))))
            return intent
        }

        // A link without invitation_code starts nothing.
        assertNull(scan("https://m.app.example/reg?code=MU10001"))
        assertEquals("不能绑定自己", result(scan("https://m.app.example/reg?invitation_code=${me.code}"), false).getStringExtra("BINDINFO"))
        // Binding to oneself fails and leaves no inviter set.
        assertEquals("", me.inviter)
        result(scan("https://m.app.example/reg?invitation_code=MU10001"), true)
        assertEquals("10001", me.inviter)
        // A second bind to another code fails and keeps 10001, so an inviter is bound only once.
        result(scan("https://m.app.example/reg?invitation_code=MU10002"), false)
        assertEquals("10001", me.inviter)
    }

    @Test
    fun downloadQrShowsTheLinkAndSavesThePicture() {
        val main = home().get()
        click(main, R.id.imgDownLoad)
        val act = Robolectric.buildActivity(DownLoadActivity::class.java, next(main)).setup().get()
        val img = act.findViewById<ImageView>(R.id.imgDownLoad)
        // Glide keeps its request in this view tag. Its private model field is read by reflection
        // to get the address being loaded.
        fun model(): Any? = img.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.let { r ->
            r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r)
        }
        // Waits until the image loads from qrcode_url with down.png appended.
        waitFor("down link image") { model() == server.state.content["qrcode_url"].asString + "down.png" }
        click(act, R.id.tvSaveCode)
        grant(act)
        // Gives the picture time to be written before the toast and the file count are checked.
        settle(1600)
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, StorageUtil.getImageDir(act).listFiles()!!.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    @Test
    fun updateOnStartIsForcedOrOfferedOnceAndDownloadsThroughDownloadManager() {
        val v = server.state.content.getAsJsonObject("version")
        // Version 1.1.0 with isforce 1 makes the update on start a forced one.
        v.addProperty("version", "1.1.0")
        v.addProperty("isforce", 1)
        val main = home().get()
        waitFor("update dialog") { updateDialog() != null }
        val d = updateDialog()!!
        assertTrue(shownTexts(d.window!!.decorView).containsAll(listOf("发现新版本 V1.1.0", v["intro"].asString)))
        // A forced update can't be cancelled and has no negative button. Its positive button
        // starts the download, and the dialog stays up.
        assertFalse(shadowOf(d).isCancelable)
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(d.isShowing)
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        val dm = shadowOf(main.getSystemService(DownloadManager::class.java))
        // Tries request ids 0 to 3 and takes the first one the shadow holds.
        val req = (0L..3L).firstNotNullOf { dm.getRequest(it) }
        assertEquals(v["down_url"].asString, shadowOf(req).uri.toString())
        // The completion broadcast makes the screen show the 下载完成 toast.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        settle()
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast())

        v.addProperty("version", "1.2.0")
        v.addProperty("isforce", 0)
        // Version 1.2.0, not forced, with is_hidden set.
        v.addProperty("is_hidden", 1)
        val checks = updateChecks()
        val second = home().get()
        waitFor("update check") { updateChecks() > checks }
        val offer = updateDialog()!!
        assertTrue(shownTexts(offer.window!!.decorView).contains("发现新版本 V1.2.0"))
        // The offered version name is stored under VersionName.
        assertEquals("1.2.0", SPStaticUtils.getString("VersionName"))
        // Declines the offer, so the next start must not show it again.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        second.finish()
        home()
        waitFor("update check") { updateChecks() > checks + 1 }
        // The latest showing dialog is still the forced one from the first start, so declining
        // 1.2.0 kept it from being offered a second time.
        assertEquals(d, updateDialog())
    }

    @Test
    fun aboutSaysLatestOrOffersTheNewerVersion() {
        server.state.content.getAsJsonObject("version").addProperty("version", "0.9.10") // older than 1.0.0
        fun about(): AboutActivity {
            loginAs("13800000001")
            val set = Robolectric.buildActivity(SetActivity::class.java, Intent()).setup().get()
            // About is opened from settings, so it gets the intent that settings gives it.
            click(set, R.id.relaAboutMe)
            val checks = updateChecks()
            val a = Robolectric.buildActivity(AboutActivity::class.java, next(set)).setup().get()
            // Waits for this screen's own version check, counted from before it opened.
            waitFor("version reply") { updateChecks() > checks }
            return a
        }
        val same = about()
        // The app shows 1.0.0, so a server version below it gives no dot, a latest-version toast
        // and no dialog.
        assertTrue(shownTexts(same).contains("版本号 1.0.0"))
        assertFalse(visible(same, R.id.tvDot))
        click(same, R.id.relativeUpdate)
        settle()
        assertEquals("当前是最新版本", toast())
        assertNull(updateDialog())

        server.state.content.getAsJsonObject("version").addProperty("version", "1.0.1")
        val newer = about()
        assertTrue(visible(newer, R.id.tvDot))
        click(newer, R.id.relativeUpdate)
        val d = updateDialog()!!
        assertTrue(shownTexts(d.window!!.decorView).contains("发现新版本 V1.0.1"))
        // Accepting the offer makes one DownloadManager request.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(1, shadowOf(newer.getSystemService(DownloadManager::class.java)).requestCount)
    }

    @Test
    fun systemMessagesLoadMoreMarkAllReadAndOpenTheirPage() {
        val me = server.state.user("13800000001")
        for (i in 1..22) server.state.messages.add(State.Msg().apply {
            id = "${100 + i}"; user_id = me.user_id; title = "通知$i"; content = "第${i}条"; type = "2"
            // is_read = i % 2 leaves the even-numbered messages unread, which is 11 of the 22.
            url = "https://m.app.example/notice?id=${100 + i}"; create_ts = "2023-02-%02d 10:00:00".format(i); is_read = i % 2
        })
        loginAs(me.mobile)
        val c = home()
        val main = c.get()
        click(main, R.id.imgMsg)
        val msg = Robolectric.buildActivity(MsgActivity::class.java, next(main)).setup().get()
        val list = msg.findViewById<RecyclerView>(R.id.recyclerMsg)
        // The first page holds 20 messages, newest first, so 通知22 comes at the top.
        waitFor("first page") { list.adapter!!.itemCount == 20 }
        settle()
        assertEquals("通知22：第22条", show("messages", shownTexts(list))[0])
        msg.findViewById<SmartRefreshLayout>(R.id.manArtRefreshLayout).autoLoadMore()
        waitFor("second page") { list.adapter!!.itemCount == 24 }
        // Only laid-out rows have view holders, so each position is scrolled into view before its
        // dot is read.
        fun dots() = (0 until list.adapter!!.itemCount).count {
            list.scrollToPosition(it); settle(40)
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.viewDot).visibility == View.VISIBLE
        }
        val unread = server.state.messages.count { it.user_id == me.user_id && it.is_read == 0 }
        // The dot count must equal the server's unread count.
        assertEquals(unread, dots())

        click(msg, R.id.imgAllClear)
        // Marking all as read reloads the list back to its first page of 20 and clears every
        // unread flag on the server.
        waitFor("all read") { list.adapter!!.itemCount == 20 && server.state.messages.none { it.user_id == me.user_id && it.is_read == 0 } }
        settle()
        assertEquals(0, dots())
        list.scrollToPosition(3)
        settle()
        // Position 3 of the newest-first list is message 19, id 119, and the web screen receives
        // that message's URL.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val page = next(msg)
        assertEquals(X5WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://m.app.example/notice?id=119", page.getStringExtra("URL"))

        // Resuming home reloads the icon, which is back to news with nothing unread.
        c.pause().resume()
        waitFor("unread icon cleared") { icon(main) == R.mipmap.news }
    }
}
