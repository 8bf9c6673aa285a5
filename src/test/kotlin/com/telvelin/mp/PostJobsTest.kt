/*
 * Drives the logic-post screens under Robolectric against the stub API server. Each test logs a
 * seed user in, builds activities and clicks their views. It then polls with waitFor, since
 * replies arrive off the main thread, and checks both the shown text and the server's in-memory
 * records (views, voters, marks, stored objects, posts). The small helpers at the top read that
 * state back. detail and tagDialog wait for a screen to be ready before a test touches it. started
 * consumes the next started intent and builds the matching activity.
 */
package com.telvelin.mp

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.previewlibrary.GPreviewBuilder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.androidx.XBanner
import com.telvelin.mp.api.utils.photopicker.PhotoPreviewActivity
import com.telvelin.mp.api.widget.CustomDelTsDialog
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.api.widget.CustomSignChoiceDialog
import com.telvelin.mp.view.LogicActivity
import com.telvelin.mp.view.LogicDetailActivity
import com.telvelin.mp.view.LogicPriceActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.MyLogicActivity
import com.telvelin.mp.view.MyLogicDetailActivity
import com.telvelin.mp.view.PubLogicActivity
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import java.io.File

/** Logic posts: view, like, value tag, share, publish, my posts (issue 8), the logic square (J32). */
class PostJobsTest : ServerTest() {
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun uploadsReachTheServer() = ossThroughProxy()

    /**
     * Null when no post has that id; the delete test relies on this to prove the record is gone.
     */
    private fun post(id: String) = server.state.posts.firstOrNull { it.transaction_id == id }
    // blankj's ToastUtils shows its text in the toast's own view.
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()?.takeIf { it.isNotEmpty() }
        ?: ShadowToast.getLatestToast()?.view?.let { shownTexts(it).firstOrNull() }
    /**
     * Throws if the view id is absent from the activity, so it only suits screens whose layout has
     * that TextView.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Takes the last match, so with several dialogs of one type the most recent one is returned;
     * null when none of that type was shown.
     */
    private inline fun <reified T : Dialog> dialog() = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull()
    /**
     * A row only has a view holder once the list has been laid out, which is why callers settle
     * first; the !! fails the test otherwise.
     */
    private fun rowOf(rv: RecyclerView, i: Int): View = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun detail(id: String): LogicDetailActivity {
        // The "ID" extra selects the post; a screen built without it shows the empty view instead.
        val a = Robolectric.buildActivity(LogicDetailActivity::class.java,
            Intent(app, LogicDetailActivity::class.java).putExtra("ID", id)).setup().get()
        // Done only once the title equals the server record's title, so the reply has been bound;
        // post(id)!! fails at once for an unknown id.
        waitFor("detail $id") { text(a, R.id.tvTitle) == post(id)!!.title }
        return a
    }

    private fun tagDialog(a: Activity): CustomSignChoiceDialog {
        // Clicking the tag label asks the server first, so the dialog appears later and must be
        // polled for.
        a.findViewById<View>(R.id.tvSign).performClick()
        waitFor("tag dialog") { dialog<CustomSignChoiceDialog>() != null }
        // The extra settle lets the dialog's tag list lay out, so rowOf can reach its rows.
        settle()
        return dialog<CustomSignChoiceDialog>()!!
    }

    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // can be taken only once and a later call sees the next one or null.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Building from the captured intent keeps its extras, such as the post id.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun viewPostShowsItAndTheImageOpensThePreview() {
        // Opening the detail screen is itself the one view counted below.
        val a = detail("T1001")
        val shown = show("LogicDetailActivity T1001", shownTexts(a))
        // containsAll ignores order and any other text, so layout changes that keep these strings
        // still pass.
        assertTrue(shown.toString(), shown.containsAll(listOf("张三", "消费即投资", "发布于：2023-05-01 10:00:00", "1浏览", "1", "我要打价值标签")))
        assertEquals(1, post("T1001")!!.view_num)
        a.findViewById<View>(R.id.imgHead).performClick()
        // The preview receives exactly one item, the post's pic_url.
        assertEquals(listOf(post("T1001")!!.pic_url), GPreviewBuilder.lastStarted.data.map { it.url })

        // No "ID" extra is given here.
        val none = Robolectric.buildActivity(LogicDetailActivity::class.java, Intent(app, LogicDetailActivity::class.java)).setup().get()
        waitFor("empty view") { none.findViewById<View>(R.id.relaEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun likeRaisesTheCountOnceAndASecondLikeIsRefused() {
        // Logs in the user whose id later appears as "10002" among the voters.
        loginAs("13800000002")
        val a = detail("T1001")
        // A second screen opened before the like still has an enabled button, so its click reaches
        // the server and is refused there rather than in the UI.
        val stale = detail("T1001")
        a.findViewById<View>(R.id.tvZanNum).performClick()
        // The count goes from 1 to 2 and the button is then disabled on the screen that liked.
        waitFor("liked") { text(a, R.id.tvZanNum) == "2" }
        assertFalse(a.findViewById<View>(R.id.tvZanNum).isEnabled)
        stale.findViewById<View>(R.id.tvZanNum).performClick()
        waitFor("refused") { toast() == "您已经点过赞了" }
        // The refused second like adds nothing: only the seed voter and this user are listed, in
        // that order.
        assertEquals(listOf("10003", "10002"), post("T1001")!!.voters)
    }

    @Test
    fun valueTagIsSubmittedAndAnUnregisteredUserIsSentToRegister() {
        // This user is not registered, so the tag label opens the registration prompt instead of
        // the tag dialog.
        loginAs("13800000002")
        val u = detail("T1001")
        u.findViewById<View>(R.id.tvSign).performClick()
        waitFor("registration prompt") { dialog<CustomDjTsDialog>() != null }
        assertTrue(shownTexts(dialog<CustomDjTsDialog>()!!.window!!.decorView).contains("您尚未完成登记确权，暂不可打价值标签"))

        // A registered user gets the tag dialog with its three amounts.
        loginAs("13800000003")
        val a = detail("T1001")
        val d = tagDialog(a)
        val tags = d.findViewById<RecyclerView>(R.id.recySign)
        assertEquals(listOf("10元", "100元", "1000元"), shownTexts(tags))
        // Row index 1 is the second amount, 100元.
        rowOf(tags, 1).findViewById<View>(R.id.tvFlow).performClick()
        d.findViewById<View>(R.id.tvOk).performClick()
        waitFor("tag saved") { text(a, R.id.tvSign) == "我已打价值标签" }
        assertEquals("价值标签提交成功", toast())
        assertEquals("100元", text(a, R.id.tvMyScore))
        // The server stores the tag as the user id mapped to the bare amount, without the unit.
        assertEquals(mapOf("10003" to "100"), post("T1001")!!.marks)
    }

    @Test
    fun valueTagOnAPostFinishedMeanwhileGets3405AndReloads() {
        loginAs("13800000003")
        val a = detail("T1001")
        val d = tagDialog(a)
        // Three other users' marks are added while the dialog is open, so the server judges the
        // post already valued when this submit arrives.
        post("T1001")!!.marks.putAll(mapOf("20001" to "1000", "20002" to "1000", "20003" to "10"))
        rowOf(d.findViewById(R.id.recySign), 0).findViewById<View>(R.id.tvFlow).performClick()
        d.findViewById<View>(R.id.tvOk).performClick()
        // After the refusal the screen reloads and shows the settled value instead of the tag
        // label.
        waitFor("reloaded") { text(a, R.id.tvSign) == "价值 1000元" }
        assertEquals("该逻辑图已完成估值", toast())
        assertFalse(d.isShowing)
        // The refused tag is not stored for this user.
        assertFalse(post("T1001")!!.marks.containsKey("10003"))
    }

    private fun shareAsImage(a: Activity, button: Int) {
        // Each opening of the share panel starts saving the card image.
        a.findViewById<View>(R.id.imgShare).performClick()
        a.findViewById<View>(button).performClick()
        // A click before the save finishes only gets the wait toast.
        waitFor("not saved yet") { toast() == "正在保存图片，请稍后" }
        // 1600 ms of looper time lets the delayed save complete before the second click.
        settle(1600)
        waitFor("picture saved") { toast() == "图片保存成功" }
        a.findViewById<View>(button).performClick()
        waitFor("shared") { toast() == "分享成功" }
        // A successful share hides the picture panel.
        assertEquals(View.GONE, a.findViewById<View>(R.id.relaSharePic).visibility)
    }

    @Test
    fun shareAPostAsAPictureFromBothDetailScreens() {
        // Installs only the first share target's package, so the other target's button reports
        // that its app is missing.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val d = detail("T1001")
        shareAsImage(d, R.id.tvWxShare)
        // the mistake: sharing to QQ when only WeChat is installed
        d.findViewById<View>(R.id.imgShare).performClick()
        d.findViewById<View>(R.id.tvQQShare).performClick()
        assertEquals("当前手机没有安装QQ应用，请安装后再使用此功能。", toast())
        loginAs("13800000001")
        val mine = Robolectric.buildActivity(MyLogicDetailActivity::class.java,
            Intent(app, MyLogicDetailActivity::class.java).putExtra("ID", "T1001")).setup().get()
        waitFor("my detail") { text(mine, R.id.tvTitle) == "消费即投资" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        shareAsImage(mine, R.id.tvQQZoneShare)
        // Three openings of the share panel (two on the first screen and one on the second) give
        // the three saved .jpg files counted here.
        val saved = File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "mp").listFiles()!!
        // each opening of the share panel saves the card
        assertEquals(3, saved.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    @Test
    fun publishAPostFromMyPosts() {
        loginAs("13800000001")
        val my = Robolectric.buildActivity(MyLogicActivity::class.java).setup().get()
        val list = my.findViewById<RecyclerView>(R.id.recyclerMyLogic)
        // The logged-in user starts with one post, T1001.
        waitFor("my posts") { list.adapter!!.itemCount == 1 }
        my.findViewById<View>(R.id.tvPubLogic).performClick()
        // The publish button asks the server about the user before it starts the publish screen,
        // so the start is polled for.
        waitFor("check-user") { shadowOf(my).peekNextStartedActivity() != null }
        val pub = started(my, PubLogicActivity::class.java)

        // With an empty title, publishing stops at the first check and nothing is sent.
        pub.findViewById<View>(R.id.tvPubLogic).performClick()
        assertEquals("请输入标题", toast())
        pub.findViewById<EditText>(R.id.tvLogicTitle).setText("成长的复利")
        pub.findViewById<EditText>(R.id.etQueContent).setText("每天进步一点")
        settle()
        val grid = pub.findViewById<RecyclerView>(R.id.mFeedBack_recyclerView)
        // Cell 0 of the picture grid is the add cell; tapping it first requests permissions,
        // CAMERA among them.
        rowOf(grid, 0).performClick()
        val asked = shadowOf(pub).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The gallery hands back one picked picture.
        val photo = File(app.cacheDir, "picked.png")
        // Writes a 40×30 red PNG that stands in as the picture the gallery returns.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply { path = photo.path; compressPath = photo.path; isCompressed = true; mimeType = "image/png" }
        fun pick() {
            Thread.sleep(800) // the gallery ignores an open within 800 ms (wall clock) of the one before
            rowOf(grid, 0).performClick()
            // The gallery's intent is answered with one LocalMedia, as PictureSelector packs a
            // result.
            shadowOf(pub).receiveResult(shadowOf(pub).nextStartedActivity, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
            // One pick ends with two entries in pics and, below, two stored objects, all under
            // diagram/android/.
            waitFor("uploads") { pub.pics.size == 2 }
            settle()
        }
        pick()
        assertTrue(server.state.objects.size == 2 && server.state.objects.keys.all { it.startsWith("diagram/android/") })
        // the mistake: the only picture, deleted in the preview, is not published
        rowOf(grid, 0).performClick()
        val preview = shadowOf(pub).nextStartedActivity
        val p0 = Robolectric.buildActivity(PhotoPreviewActivity::class.java, preview).setup().get()
        ArrayList<View>().also { p0.window.decorView.findViewsWithText(it, "删除", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        // Sends the preview's result, with its only picture deleted, back to the publish screen.
        shadowOf(pub).receiveResult(preview, Activity.RESULT_OK, shadowOf(p0).resultIntent)
        val posts = server.state.posts.size
        // Waits until pics is empty and the progress dialog has closed.
        waitFor("new token") { pub.pics.isEmpty() && (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false }
        pub.findViewById<View>(R.id.tvPubLogic).performClick()
        // With no picture, publishing stops with this toast and the server's post count is
        // unchanged.
        assertEquals("请上传逻辑图", toast())
        assertEquals(posts, server.state.posts.size)
        // Picks again; pick's 800 ms sleep keeps the gallery from ignoring this open.
        pick()

        pub.findViewById<View>(R.id.tvPubLogic).performClick()
        waitFor("published") { pub.isFinishing }
        assertEquals("发布成功", toast())
        val p = server.state.posts.last()
        assertEquals(listOf("10001", "成长的复利", "每天进步一点"), listOf(p.user_id, p.title, p.intro))
        // The post's picture must be a stored object: for a pic_url whose path is
        // "/diagram/android/x.jpg", dropping the leading slash gives the object key
        // "diagram/android/x.jpg".
        assertTrue(server.state.objects.containsKey(java.net.URI(p.pic_url).path.substring(1)))
        // After publishing, the my-posts list reloads to two items, with the new post first.
        waitFor("my posts reloaded") { list.adapter!!.itemCount == 2 }
        settle()
        assertEquals("成长的复利", rowOf(list, 0).findViewById<TextView>(R.id.tvLogicTitle).text.toString())
    }

    @Test
    fun logicSquareFromHomeListsPostsOpensDetailAndExplanation() {
        loginAs("13800000002")
        // Replaces the seed posts with two known ones, owned by users 10001 and 10003.
        server.state.posts.clear()
        for ((id, user) in listOf("T31" to "10001", "T32" to "10003")) server.state.posts.add(State.Post().apply {
            transaction_id = id; user_id = user; title = "广场$id"; pic_url = "https://img.app.example/d/$id.png"; create_ts = "2023-06-01 10:00:00"
        })
        // One vote on T31, so its like count shows 1 and T32's shows 0.
        server.state.posts[0].voters.add("10002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home screen stores H5URL once its data reply is handled; only then is the logic-more
        // entry used.
        waitFor("home data") { SPStaticUtils.getString("H5URL").isNotEmpty() }
        main.findViewById<View>(R.id.logicMore).performClick()
        val square = started(main, LogicActivity::class.java)
        val list = square.findViewById<RecyclerView>(R.id.recyclerLogic)
        waitFor("square") { list.adapter!!.itemCount == 2 && text(square, R.id.tvItemNum) == "2" }
        settle()
        // T32 is listed before T31, each followed by its author's name and like count.
        assertEquals(listOf("广场T32", "王五", "0", "广场T31", "张三", "1"), shownTexts(list))
        assertEquals("2", text(square, R.id.tvUserNum))
        (square.findViewById<XBanner>(R.id.logicBanner).getChildAt(0) as ViewPager).getChildAt(0).performClick()
        assertEquals(server.state.content.getAsJsonArray("logic_rotate")[0].asJsonObject["url"].asString,
            shadowOf(square).nextStartedActivity.getStringExtra("URL"))
        rowOf(list, 1).performClick()
        val detail = started(square, LogicDetailActivity::class.java)
        waitFor("detail") { text(detail, R.id.tvTitle) == "广场T31" }

        square.findViewById<View>(R.id.tvLogicPrice).performClick()
        val price = started(square, LogicPriceActivity::class.java)
        // The explanation screen shows the logic_explain text from the server content.
        assertEquals(server.state.content["logic_explain"].asJsonObject["text"].asString, text(price, R.id.tvPriceContent))
        // the mistake: publishing before registration
        square.findViewById<View>(R.id.tvPubLogic).performClick()
        waitFor("registration prompt") { toast() == "您尚未完成登记确权，暂不可发布逻辑图" }
        // Null because every earlier start was consumed by started, so no new screen opened.
        assertEquals(null, shadowOf(square).nextStartedActivity)
    }

    @Test
    fun myPostsFromTheMineTabByScoreWithMoreDetailAndDelete() {
        loginAs("13800000001")
        // Adds 21 posts to the seed one, giving user 10001 22 posts: a first page of 20 and a
        // second of 2.
        for (i in 1..21) server.state.posts.add(State.Post().apply {
            transaction_id = "T2$i"; user_id = "10001"; title = "逻辑$i"; pic_url = "https://img.app.example/d/$i.png"; create_ts = "2023-06-01 10:00:00"
        })
        // T1001 gets two 1000 marks and one 100 mark.
        post("T1001")!!.marks.putAll(mapOf("10003" to "1000", "20001" to "1000", "20002" to "100"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("home data") { SPStaticUtils.getString("H5URL").isNotEmpty() }
        main.findViewById<BottomNavigationView>(R.id.design_bottom_sheet).selectedItemId = R.id.mineFragment
        waitFor("mine tab") { main.findViewById<View?>(R.id.relaMyLogic) != null }
        main.findViewById<View>(R.id.relaMyLogic).performClick()
        val my = started(main, MyLogicActivity::class.java)
        val list = my.findViewById<RecyclerView>(R.id.recyclerMyLogic)
        waitFor("first page") { list.adapter!!.itemCount == 20 }
        val srl = my.findViewById<SmartRefreshLayout>(R.id.myLogicRefreshLayout)
        srl.autoLoadMore()
        waitFor("second page") { list.adapter!!.itemCount == 22 }

        val tags = my.findViewById<RecyclerView>(R.id.recyclerScore)
        settle()
        // Tag row 2 is 1000元; filtering by it leaves only T1001.
        rowOf(tags, 2).findViewById<View>(R.id.tvFlow).performClick()
        waitFor("by score") { list.adapter!!.itemCount == 1 }
        settle()
        show("MyLogicActivity 1000元", shownTexts(my))
        rowOf(list, 0).performClick()
        val d = started(my, MyLogicDetailActivity::class.java)
        // Three marks in total, hence the "共计 3 个" line.
        waitFor("my detail") { text(d, R.id.tvSignNum) == "共计 3 个" }
        val shown = show("MyLogicDetailActivity", shownTexts(d))
        // Per amount: 1000元 twice, 100元 once, 10元 none, matching the marks set above.
        assertTrue(shown.toString(), shown.containsAll(listOf("消费即投资", "1000元", "2", "100元", "1", "10元", "0")))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.relaGetSign).visibility)

        // Edit mode shows each row's delete icon.
        my.findViewById<View>(R.id.tvEdit).performClick()
        settle()
        rowOf(list, 0).findViewById<View>(R.id.imgDelete).performClick()
        val del = dialog<CustomDelTsDialog>()!!
        assertTrue(shownTexts(del.window!!.decorView).contains("确定删除该逻辑图吗？"))
        del.findViewById<View>(R.id.tvBind).performClick()
        // Deleting the one filtered post leaves the list empty, so the empty view shows.
        waitFor("deleted") { toast() == "删除成功" && my.findViewById<View>(R.id.tvNoJl).visibility == View.VISIBLE }
        assertEquals(null, post("T1001"))
        // The other 21 posts of the user remain on the server.
        assertEquals(21, server.state.posts.count { it.user_id == "10001" })
    }
}
