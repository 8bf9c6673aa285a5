/*
 * Drives the study, live, mother-channel, king, guide-book and course-material screens under
 * Robolectric, checking what each list shows, which intent a tap starts and what the shadow
 * DownloadManager and clipboard receive. Each test builds an activity, waits through list for its
 * RecyclerView to reach an exact item count, then taps rows and asserts on the next started
 * intent. Download checks read the newest request from the shadow DownloadManager, then send
 * ACTION_DOWNLOAD_COMPLETE so the completion toast can be checked. Some tests change the server
 * content or grant permissions before building a screen, so the order of their steps matters.
 */
package com.telvelin.mp

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvelin.mp.view.BookActivity
import com.telvelin.mp.view.LiveActivity
import com.telvelin.mp.view.LiveDetailActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.MotherActivity
import com.telvelin.mp.view.ResourceActivity
import com.telvelin.mp.view.StudyActivity
import com.telvelin.mp.view.WMZWActivity
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.fragment.BookFragment
import com.telvelin.mp.view.fragment.NoteFragment
import com.xiao.nicevideoplayer.NiceVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Issue 9: study videos, live, mother channel, uncrowned king, guide books and notes, course materials (J33–J38). */
class MediaJobsTest : ServerTest() {
    /**
     * A getter, so it is read again on every use and always gives the application of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Returns a top-level entry of the server's content JSON, so assertions compare the screen
     * against the data it was served rather than against copied literals.
     */
    private fun content(key: String) = server.state.content.get(key)
    /** blankj's ToastUtils shows its text in a toast view of its own. */
    private fun toast() = ShadowToast.getTextOfLatestToast() ?: shownTexts(ShadowToast.getLatestToast().view!!).first()
    /**
     * Grants both storage permissions on the shadow application before a screen is built.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Registers a bare PackageInfo carrying only a package name, which is enough for a lookup by
     * that name to find the package; the live and share tests use it to switch paths.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    private fun downloads() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
    /**
     * Request indices run from 0 to requestCount - 1, so this shadows the newest request.
     */
    private fun lastDownload() = downloads().let { shadowOf(it.getRequest(it.requestCount - 1L)) }
    /**
     * Sends the broadcast that DownloadManager sends when a download finishes, then settles before
     * the caller reads the toast.
     */
    private fun downloadDone() {
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        settle()
    }

    /**
     * Waits for exactly n items, then settles so view holders are laid out; item relies on this,
     * because findViewHolderForAdapterPosition returns null for a position that is not bound.
     */
    private fun list(root: Activity, id: Int, n: Int) = root.findViewById<RecyclerView>(id).also { waitFor("$n items") { it.adapter!!.itemCount == n }; settle() }
    /**
     * Both the book and the note fragment are read through the view id recyNoteBook.
     */
    private fun list(f: Fragment, n: Int) = f.requireView().findViewById<RecyclerView>(R.id.recyNoteBook).also { waitFor("$n items") { it.adapter!!.itemCount == n }; settle() }
    /**
     * The !! fails the test if position i has no bound view holder.
     */
    private fun RecyclerView.item(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Each call removes the intent it returns from the shadow's queue, so a second call gives the
     * next intent, or null once the queue is empty.
     */
    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity
    private fun play(player: NiceVideoPlayer) {
        // The player's first child is clicked as its play control, and the player must be playing
        // afterwards.
        player.getChildAt(0).performClick()
        assertTrue(player.isPlaying)
    }

    @Test
    fun j33StudyZoneListsVideosAndOpensOne() {
        loginAs("13800000001")
        val a = Robolectric.buildActivity(StudyActivity::class.java).setup().get()
        // Exactly two videos; position 1 is the one with sort 2.
        val rv = list(a, R.id.recyclerStudy, 2)
        val shown = show("StudyActivity", shownTexts(a))
        // the server orders by sort: 家长第一课 (sort 1) before 少年强则国强 (sort 2); comments show only where is_comments is 1
        assertEquals(listOf("家长第一课", "家长学堂", "85", "少年强则国强", "Man Up", "320", "12"), shown.subList(shown.indexOf("家长第一课"), shown.indexOf("家长第一课") + 7))
        // The second row's video id 11 shows up in the URL handed to the web view.
        rv.item(1).performClick()
        val next = a.nextStarted()
        assertEquals(X5WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("https://m.app.example/video?id=11&code=MU10001", next.getStringExtra("URL"))
        // FLAGTOP is passed as the String "2", so it has to be read with getStringExtra.
        assertEquals("2", next.getStringExtra("FLAGTOP"))
    }

    @Test
    fun j34LiveListThenDetailPlaysCopiesAndWatches() {
        // No loginAs here, so the live list is loaded without a logged-in user.
        val a = Robolectric.buildActivity(LiveActivity::class.java).setup().get()
        val rv = list(a, R.id.recyLive, 2)
        // Only the order is asserted: the first title must come before the second among the shown
        // texts.
        show("LiveActivity", shownTexts(a)).let { assertTrue(it.toString(), it.indexOf("消费者说") < it.indexOf("权益回放")) }
        rv.item(0).performClick()
        val next = a.nextStarted()
        // The detail screen is built from the intent the list started, so its extras are those of
        // the tapped row.
        val d = Robolectric.buildActivity(LiveDetailActivity::class.java, next).setup().get()
        settle()
        val shown = show("LiveDetailActivity", shownTexts(d))
        assertTrue(shown.toString(), shown.containsAll(listOf("快手ID：ks1001", "0601 20:00", "消费者说", "消费者权益直播间", "去快手看直播")))
        play(d.findViewById(R.id.niceVideoPlayer))

        // Copy puts the bare id on the clipboard, without the label prefix that is shown on
        // screen.
        d.findViewById<View>(R.id.tvCopy).performClick()
        assertEquals("ks1001", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())

        // With no app for that package installed, the tap falls back to the web page URL.
        d.findViewById<View>(R.id.tvLookLive).performClick()
        assertEquals("https://live.kuaishou.example/u/ks1001", d.nextStarted().dataString)
        // After installing com.smile.gifmaker, the same tap starts the app's own scheme URL
        // instead.
        install("com.smile.gifmaker")
        d.findViewById<View>(R.id.tvLookLive).performClick()
        assertEquals("kwai://live/ks1001", d.nextStarted().dataString)
    }

    @Test
    fun j35MotherChannelPlaysSavesAndSharesPosters() {
        val a = Robolectric.buildActivity(MotherActivity::class.java).setup().get()
        // Waits until the id label has been filled in from the reply, then checks the header
        // texts.
        waitFor("mother channel") { a.findViewById<TextView>(R.id.tvKsId).text.isNotEmpty() }
        settle()
        assertTrue(show("MotherActivity", shownTexts(a)).containsAll(listOf("快手ID：ks2001", "母亲杯 第一季", "去快手观看")))
        // Two posters in the grid.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.recyHb).adapter!!.itemCount)
        play(a.findViewById(R.id.niceVideoPlayer))

        a.findViewById<View>(R.id.imgShare).performClick()
        // The share tap shows the panel relaSharePic, and the test waits for it to become visible.
        waitFor("share panel") { a.findViewById<View>(R.id.relaSharePic).visibility == View.VISIBLE }
        settle()
        // Only visible buttons are kept, in the fixed order of this id list, so the assertion
        // checks both which channels share_app enables and their order.
        val channels = listOf(R.id.tvSavePic, R.id.tvWxShare, R.id.tvWxPyShare, R.id.tvQQShare, R.id.tvQQZoneShare)
            .map { a.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        // The expected labels are the share_app array under key "1" of the share content.
        assertEquals(content("share").asJsonObject["1"].asJsonObject["share_app"].asJsonArray.map { it.asString }, channels)

        // the mistake: sharing to WeChat when it is not installed
        a.findViewById<View>(R.id.tvWxShare).performClick()
        // Settles for longer than the default before the toast is read.
        settle(1600)
        assertEquals("当前手机没有安装微信应用，请安装后再使用此功能。", toast())

        a.findViewById<View>(R.id.tvSavePic).performClick()
        // Saving asks for permissions; the test grants whatever was asked and replays the result
        // with a zero-filled array, and 0 is PackageManager.PERMISSION_GRANTED.
        val asked = shadowOf(a).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        settle()
        assertEquals("开始下载", toast())
        // The save button downloads the first URL of pic and stores it under Pictures as p1.jpg.
        val poster = content("mother").asJsonObject["pic"].asJsonArray[0].asString
        assertEquals(poster, lastDownload().uri.toString())
        assertTrue(lastDownload().destination.toString().endsWith("/Pictures/p1.jpg"))
        downloadDone()
        assertEquals("下载完成", toast())
        // the grid's download icons, each for its own item
        val grid = a.findViewById<RecyclerView>(R.id.recyHb)
        // Each grid item's download icon requests the url at the same index of down_url_arr, and
        // the completion toast is checked after each one.
        content("mother").asJsonObject["down_url_arr"].asJsonArray.forEachIndexed { i, item ->
            grid.item(i).findViewById<View>(R.id.viewDownload).performClick()
            assertEquals(item.asJsonObject["url"].asString, lastDownload().uri.toString())
            downloadDone()
            assertEquals("下载完成", toast())
        }

        // Once com.tencent.mm is installed, the same share tap reports success and hides the share
        // panel.
        install("com.tencent.mm")
        a.findViewById<View>(R.id.tvWxShare).performClick()
        settle(1600)
        assertEquals("分享成功", toast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.relaSharePic).visibility)
    }

    @Test
    fun j36UncrownedKingPlaysAndOpensGridItems() {
        loginAs("13800000001")
        val a = Robolectric.buildActivity(WMZWActivity::class.java).setup().get()
        val rv = list(a, R.id.recySs, 2)
        // Content is read after the screen has loaded, so view_num already includes the count made
        // by this visit.
        val king = content("king").asJsonObject
        assertEquals("1025", king["view_num"].asString) // the visit was counted
        assertTrue(show("WMZWActivity", shownTexts(a)).containsAll(listOf("Man Up", "1025", "致敬平凡英雄", "平凡英雄", "幕后故事")))
        play(a.findViewById(R.id.niceVideoPlayer))
        rv.item(1).performClick()
        // Position 1 opens the video with id 22.
        assertEquals("https://m.app.example/video?id=22&code=MU10001", a.nextStarted().getStringExtra("URL"))
    }

    @Test
    fun j37GuideBooksReadOnlineAndDownloadBooksAndNotes() {
        // Granted before the activity exists, so the download taps below start requests directly.
        grantStorage()
        val a = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        // Read once, while the first page is showing; the note lookup later finds NoteFragment in
        // this same list.
        val frags = a.supportFragmentManager.fragments
        val books = list(frags.first { it is BookFragment }, 2)
        assertTrue(show("BookActivity: 书籍", shownTexts(a)).containsAll(listOf("家长指导手册", "编写组", "少年成长指南", "李老师")))

        // Reading online hands the document to any viewer through ACTION_VIEW with the Word MIME
        // type.
        books.item(1).findViewById<View>(R.id.tvLineRead).performClick()
        val read = a.nextStarted()
        assertEquals(Intent.ACTION_VIEW, read.action)
        assertEquals("https://files.app.example/book/2.doc", read.dataString)
        assertEquals("application/msword", read.type)

        // Title, folder and URI are checked separately: the book name with .pdf, the public
        // Downloads folder, and the row's document URL.
        books.item(0).findViewById<View>(R.id.tvDownLoad).performClick()
        assertEquals("开始下载", toast())
        assertEquals("家长指导手册.pdf", lastDownload().title)
        assertEquals(Environment.DIRECTORY_DOWNLOADS, File(lastDownload().destination.path!!).parentFile!!.name)
        assertEquals("https://files.app.example/book/1.doc", lastDownload().uri.toString())
        // A dialog is showing right after the tap and has closed by itself within 2100 ms.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        settle(2100)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        downloadDone()
        assertEquals("下载完成", toast())

        // Switches without smooth scrolling, so the note page is current at once.
        a.findViewById<ViewPager>(R.id.vpBook).setCurrentItem(1, false)
        val notes = list(frags.first { it is NoteFragment }, 2)
        assertTrue(show("BookActivity: 笔记", shownTexts(notes)).containsAll(listOf("第一课笔记", "第二课笔记")))
        notes.item(0).findViewById<View>(R.id.tvDownLoad).performClick()
        assertEquals("第一课笔记.pdf", lastDownload().title)
        assertEquals(Environment.DIRECTORY_DOWNLOADS, File(lastDownload().destination.path!!).parentFile!!.name)
        val count = downloads().requestCount
        notes.item(1).findViewById<View>(R.id.tvDownLoad).performClick() // no down_url: nothing starts
        assertEquals(count, downloads().requestCount)
    }

    @Test
    fun j38CourseMaterialsPageDownloadAndOpen() {
        // This is the server's shared content array, changed before any screen asks for it.
        val all = server.state.content.getAsJsonArray("downloads")
        // Adds ids 3 to 22, twenty rows; the list then shows 20 on page one and 22 after loading
        // page two.
        for (i in 3..22) all.add(JsonParser.parseString("""{"id":"$i","title":"资料$i","rename":"r.$i.doc","source_url":"https://files.app.example/res/r$i.doc","pic_url":""}"""))
        grantStorage()
        // the host keeps the public directories under the external storage root, as a device does
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        // The sixth of the seven home tiles starts the resources screen, whose intent is then used
        // to build it.
        list(home, R.id.recyclerBbx, 7).item(5).performClick()
        val a = Robolectric.buildActivity(ResourceActivity::class.java, home.nextStarted()).setup().get()
        val rv = list(a, R.id.recyclerResource, 20)
        assertTrue(show("ResourceActivity", shownTexts(a)).containsAll(listOf("第一课课件", "第二课讲义")))
        // autoLoadMore runs the load-more callback as a pull-up would, and page 2 brings the last
        // two rows.
        a.findViewById<SmartRefreshLayout>(R.id.resourceRefreshLayout).autoLoadMore()
        waitFor("page 2") { rv.adapter!!.itemCount == 22 }

        // A row tap first reveals its download icon; the icon must be visible, and 1100 ms of
        // settling lets the download or the open take effect.
        fun tapDownload(i: Int = 1) {
            rv.item(i).performClick()
            settle()
            rv.item(i).findViewById<View>(R.id.imgDownload).also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
            settle(1100)
        }
        // The first tap on position 1 starts a download because lesson2.pdf does not exist yet.
        tapDownload()
        assertEquals("开始下载", toast())
        assertEquals("https://files.app.example/res/lesson2.pdf", lastDownload().uri.toString())
        // the host's part: the download manager writes the file, then reports it
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "lesson2.pdf").writeText("PDF")
        downloadDone()
        assertEquals("下载完成", toast())

        // The same row, now that lesson2.pdf is in Pictures, opens the file instead of downloading
        // it.
        tapDownload()
        val open = a.nextStarted()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertEquals("content", open.data!!.scheme) // through the FileProvider, readable by the viewer
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading the file back through the content resolver shows that the URI resolves to the
        // written file.
        assertEquals("PDF", app.contentResolver.openInputStream(open.data!!)!!.reader().readText())
        // a name with two dots opens by its last one
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "r.3.doc").writeText("DOC")
        // Position 2 is the first added entry, id 3, whose rename is r.3.doc.
        tapDownload(2)
        assertEquals("application/msword", a.nextStarted().type)
    }
}
