/*
 * Drives the account, record, invitation and medal screens under Robolectric against a stub
 * server, whose state the tests both seed and read back. Each test logs in a seeded user and opens
 * a screen with open or follows one with next. It then waits for the replies to land and compares
 * what is shown with the user's fields in server.state. Seeding through addBills or register comes
 * before the screen that loads that data is opened. loginAs can switch user mid-test, and screens
 * opened afterwards see the new login.
 */
package com.telvelin.mp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvelin.mp.api.utils.StorageUtil
import com.telvelin.mp.view.AccountActivity
import com.telvelin.mp.view.BindResActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.MedalActivity
import com.telvelin.mp.view.OperateJsActivity
import com.telvelin.mp.view.StockActivity
import com.telvelin.mp.view.ThqJlActivity
import com.telvelin.mp.view.YQDJActivity
import com.telvelin.mp.view.YQJLActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ApiServer
import stubserver.State

/** Issue 10: the consumer-rights account, its records, invitations and medals (J39-J44, J47). */
class AccountJobsTest : ServerTest() {
    /**
     * setup runs the activity through create, start and resume and makes it visible. The default
     * Intent carries no extras.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i).setup()
    /**
     * Pops the intent that from last started and checks that it targets c. It then opens c with
     * that same intent, so its extras reach the new screen. Each call consumes one started intent.
     */
    private fun <T : Activity> next(from: Activity, c: Class<T>): T {
        val i = shadowOf(from).nextStartedActivity
        assertEquals(c.name, i.component!!.className)
        return open(c, i).get()
    }
    private fun Activity.view(id: Int) = findViewById<View>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = view(id).visibility == View.VISIBLE
    /**
     * The count includes one row beyond the records. That is why pages are checked as 21 and total
     * + 1, and why the last position shows the end text.
     */
    private fun Activity.items(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount
    private fun user(m: String) = server.state.user(m)

    /** Registers a new user through the server's own SMS and register calls, then logs them in. */
    private fun register(m: String) {
        // The sign is computed over the map before the sign key itself is put into it.
        fun call(path: String, vararg kv: Pair<String, String>) =
            server.api(path, hashMapOf(*kv).also { it["sign"] = ApiServer.sign(path, it, "") })
        call("v1/sms/sms-register", "mobile" to m)
        // The code comes from the SMS call just above, stored under register:<mobile>. The !!
        // fails the test if that call stored nothing.
        call("v1/login/register", "mobile" to m, "password" to "abc123", "code" to server.state.sms["register:$m"]!!,
            "invitation_code" to "", "push_token" to "")
        loginAs(m)
    }

    /**
     * Each bill's time comes from its index, so index 5 gets 10:05:00. The earliest bill is
     * therefore the one named 旧记录0, which the record tests expect at the list's end.
     */
    private fun addBills(m: String, kind: String, n: Int) = repeat(n) {
        server.state.bills.add(State.Bill().apply {
            user_id = user(m).user_id; this.kind = kind; name = "旧记录$it"; amount = "1"; create_ts = "2022-12-01 10:%02d:00".format(it)
        })
    }

    @Test
    fun j39AccountShowsNotActivatedThenActivatedFigures() {
        loginAs("13800000002")
        val a = open(AccountActivity::class.java).get()
        // 13800000002 is seeded in the not-activated state, so only the status-1 block appears.
        waitFor("status 1") { a.shown(R.id.relaLook) }
        show("AccountActivity: status 1", shownTexts(a))
        // Whole days left use integer division: 200000 seconds left gives 2, so the tip must start
        // with 2天.
        val left = server.state.content.getAsJsonObject("account_checkin")["end_ts"].asLong - System.currentTimeMillis() / 1000
        assertTrue(a.text(R.id.tvTipsTime), a.text(R.id.tvTipsTime).startsWith("${left / 86400}天"))
        assertTrue(shownTexts(a).containsAll(listOf("距权益确认截止还剩", "权益未激活，观看教育视频后激活", "观看视频")))
        assertFalse(a.shown(R.id.relaAlreadyJs))

        loginAs("13800000001")
        val b = open(AccountActivity::class.java).get()
        waitFor("status 2") { b.shown(R.id.relaAlreadyJs) }
        show("AccountActivity: status 2", shownTexts(b))
        val u = user("13800000001")
        // Each figure must equal the matching field of the seeded user, turned into text.
        assertEquals("" + u.stock, b.text(R.id.tvAlreadyNum))
        assertEquals("待激活权益（Y）：" + u.undone_stock, b.text(R.id.tvWaitZh))
        assertEquals("" + u.thq, b.text(R.id.tvThqNum))
        assertTrue(b.shown(R.id.niceVideoPlayer) && !b.shown(R.id.relaLook) && !b.shown(R.id.tvAllJh))
        b.view(R.id.imgSmTwo).performClick()
        assertTrue(b.shown(R.id.imgTwoBlackArrow))
    }

    @Test
    fun j40WatchingTheVideoUnlocksTheAccountOnce() {
        loginAs("13800000002")
        val main = open(MainActivity::class.java).get()
        waitFor("home: not activated") { main.shown(R.id.tvJs) }
        var posts = 0
        // Counts every post on ACCOUNTJSSUC. observeForever has no lifecycle owner, so the
        // observer stays registered until it is removed below.
        val counter = androidx.lifecycle.Observer<String> { posts++ }
        LiveEventBus.get("ACCOUNTJSSUC", String::class.java).observeForever(counter)
        main.view(R.id.tvJs).performClick()
        val account = next(main, AccountActivity::class.java)
        waitFor("status 1") { account.shown(R.id.relaLook) }
        account.view(R.id.tvLookVideo).performClick()
        // The video screen is started for a result, so its OK result can be fed back to the
        // account screen at the end.
        val started = shadowOf(account).nextStartedActivityForResult
        val op = open(OperateJsActivity::class.java, started.intent).get()
        op.view(R.id.tvAlreadyKnow).performClick()
        assertFalse(op.isFinishing) // nothing before the video plays
        // The player's first child takes the clicks that play and pause.
        val controller = (op.view(R.id.niceVideoPlayer) as android.view.ViewGroup).getChildAt(0)
        controller.performClick() // play: progress reported
        // tvAlreadyKnow becomes selected once the server accepts the unlock.
        waitFor("unlock reply") { op.view(R.id.tvAlreadyKnow).isSelected }
        controller.performClick() // pause
        controller.performClick() // play again: more progress, no second unlock
        waitFor("home reloaded") { main.shown(R.id.linearContent) && main.text(R.id.tvAlJhNum) == "10" }
        // Gives a late second post time to arrive before the count is checked.
        settle(300)
        assertEquals(1, posts)
        LiveEventBus.get("ACCOUNTJSSUC", String::class.java).removeObserver(counter)
        val u = user("13800000002")
        assertEquals(2, u.account_status)
        // Exactly one stock bill shows that the second play added no second unlock on the server.
        assertEquals(1, server.state.bills.count { it.user_id == u.user_id && it.kind == "stock" })

        // After the unlock, the same button closes the screen with RESULT_OK.
        op.view(R.id.tvAlreadyKnow).performClick()
        assertTrue(op.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(op).resultCode)
        // The result is delivered to the account screen by hand here, and the account screen then
        // reloads into the activated view.
        shadowOf(account).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("activated view") { account.shown(R.id.relaAlreadyJs) }
        show("AccountActivity: after the video", shownTexts(account))
        assertEquals("10", account.text(R.id.tvAlreadyNum))
        assertTrue(account.shown(R.id.tvAllJh))
    }

    /** Opens a record screen from the account and pages through [total] records of [kind]. */
    private fun <T : Activity> records(button: Int, c: Class<T>, recycler: Int, refresh: Int, kind: String, first: List<String>) {
        loginAs("13800000001")
        // 10001 is the user id of 13800000001. The total counts seeded and added bills of this
        // kind alike.
        val total = server.state.bills.count { it.user_id == "10001" && it.kind == kind }
        val account = open(AccountActivity::class.java).get()
        waitFor("account") { account.shown(R.id.relaAlreadyJs) }
        account.view(button).performClick()
        val s = next(account, c)
        // The first page is 20 records plus the extra row.
        waitFor("page 1") { s.items(recycler) == 21 }
        assertTrue(show(c.simpleName, shownTexts(s)).toString(), shownTexts(s).containsAll(first))
        // Triggers the second page as a pull-up would.
        s.findViewById<SmartRefreshLayout>(refresh).autoLoadMore()
        waitFor("page 2") { s.items(recycler) == total + 1 }
        // Scrolling to the last position lays out the end row, so its text can be read.
        s.findViewById<RecyclerView>(recycler).scrollToPosition(total)
        settle(300)
        val end = show(c.simpleName + ": end", shownTexts(s))
        assertTrue(end.toString(), end.containsAll(listOf("旧记录0", "没有更多了")))
    }

    @Test
    fun j41EquityRecordsPageToTheFooter() {
        // 22 added bills push the list past one page of 20.
        addBills("13800000001", "stock", 22)
        records(R.id.tvJhJl, StockActivity::class.java, R.id.recyclerStock, R.id.stockRefreshLayout, "stock",
            listOf("权益兑换", "兑换提货券", "-10Y", "邀请好友王五", "+30Y"))
    }

    @Test
    fun j42PickupVoucherRecordsPageToTheFooter() {
        // 20 added bills plus the seeded ones again need a second page.
        addBills("13800000001", "thq", 20)
        records(R.id.tvThqMx, ThqJlActivity::class.java, R.id.recyclerthq, R.id.thqRefreshLayout, "thq",
            listOf("提货券使用", "-1Y", "提货券发放", "+3Y"))
    }

    @Test
    fun j43InviteFriendsCardTipsShareAndSave() {
        loginAs("13800000002")
        val unbooked = open(YQDJActivity::class.java).get()
        waitFor("invite card") { unbooked.text(R.id.tvSmTwo).isNotEmpty() }
        unbooked.view(R.id.tvShare).performClick()
        // A user who has not completed registration gets a dialog instead of the share panel.
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("请先完成登记再邀请好友"))

        loginAs("13800000001")
        val a = open(YQDJActivity::class.java).get()
        waitFor("card and tips") { a.text(R.id.tvSmTwo) == "扫码下载 Man Up" && a.items(R.id.szRecycler) == 2 }
        assertTrue(show("YQDJActivity", shownTexts(a)).containsAll(listOf("感谢您的陪伴，赎罪从邀请开始", "邀请一位好友完成登记确权")))
        // relaRightNor switches to the second set of tips.
        a.view(R.id.relaRightNor).performClick()
        settle()
        assertTrue(shownTexts(a).containsAll(listOf("感恩遇见，一起成长", "好友激活账户后您可获得权益")))
        a.view(R.id.tvShare).performClick()
        waitFor("share panel") { a.shown(R.id.relaSharePic) }
        // Save and two share buttons show, and the last two share buttons stay hidden.
        assertEquals(listOf(true, true, true, false, false), listOf(R.id.tvSavePic, R.id.tvWxShare, R.id.tvWxPyShare,
            R.id.tvQQShare, R.id.tvQQZoneShare).map { a.shown(it) })
        a.view(R.id.tvSavePic).performClick()
        // Robolectric records the permission request without answering it, so the grant and the
        // callback are supplied by hand. An IntArray of zeros means every permission was granted.
        val ask = shadowOf(a).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*ask.requestedPermissions)
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size))
        // Gives the image save time to finish before the toast and the file are checked.
        settle(1700)
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(StorageUtil.getImageDir(a).listFiles()!!.any { it.name.endsWith(".jpg") && it.length() > 0 })
        a.view(R.id.tvYqJl).performClick()
        // The records screen is told, through ISBOOK 1, that this user is booked.
        assertEquals(1, shadowOf(a).nextStartedActivity.getIntExtra("ISBOOK", 0))
    }

    @Test
    fun j44InviteRecordsAndBindingMyInviter() {
        register("13900000009")
        val me = user("13900000009")
        // Kept as a controller so the screen can be paused and resumed later to reload.
        val c = Robolectric.buildActivity(YQJLActivity::class.java, Intent().putExtra("ISBOOK", 0)).setup()
        val a = c.get()
        waitFor("my code, no inviter") { a.shown(R.id.tvGoBd) && a.shown(R.id.tvNoJl) }
        assertEquals("13900000009", a.text(R.id.tvMyPhone))
        a.view(R.id.tvGoBd).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvBind).performClick()
        // Binding with an empty phone field fails with a toast.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<View>(R.id.imgSm).performClick() // scan my own code
        val scan = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).nextStartedActivity // the scanner, left to the host
        // The scanned text carries the user's own invitation code, which the server refuses.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "https://m.app.example/reg?invitation_code=" + me.code))
        // A started activity is the sign that the bind reply has arrived.
        waitFor("scan bind reply") { shadowOf(a).peekNextStartedActivity() != null }
        val failed = next(a, BindResActivity::class.java)
        assertTrue(show("BindResActivity", shownTexts(failed)).containsAll(listOf("绑定失败", "不能绑定自己")))

        a.view(R.id.tvGoBd).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etYqPhone).setText("13800000001")
        dialog.findViewById<View>(R.id.tvBind).performClick()
        waitFor("phone bind reply") { shadowOf(a).peekNextStartedActivity() != null }
        val bound = next(a, BindResActivity::class.java)
        assertTrue(show("BindResActivity", shownTexts(bound)).containsAll(listOf("绑定成功", "13800000001")))
        // The phone bind sets the new user's inviter to 10001 on the server.
        assertEquals("10001", me.inviter)
        // Pausing and resuming makes the screen load again and show the bound inviter.
        c.pause().resume()
        waitFor("inviter shown") { a.shown(R.id.tvBindPhone) && !a.shown(R.id.tvGoBd) }
        assertEquals("13800000001", a.text(R.id.tvBindPhone))

        loginAs("13800000001")
        val inviter = open(YQJLActivity::class.java, Intent().putExtra("ISBOOK", 1)).get()
        // The inviter sees three friends, each masked as the first three digits, four stars and
        // the last four digits, e.g. 138****0002.
        waitFor("friends") { inviter.items(R.id.recycleView) == 3 }
        val rows = show("YQJLActivity: friends", shownTexts(inviter))
        assertTrue(rows.toString(), rows.containsAll(listOf("138****0002", "未登记", "138****0003", "王五", "139****0009", "待激活")))
        inviter.view(R.id.tvYqCode).performClick()
        // The invite code button opens the share panel.
        assertTrue(inviter.shown(R.id.relaSharePic))
    }

    @Test
    fun j47MedalsShowFiveLevelsWithTheCurrentOneMarked() {
        loginAs("13800000001")
        val a = open(MedalActivity::class.java).get()
        // A non-empty medal name means the medal data has loaded.
        waitFor("medals") { a.text(R.id.tvXzName).isNotEmpty() }
        show("MedalActivity", shownTexts(a))
        val pager = a.findViewById<ViewPager2>(R.id.vpXzDetail)
        assertEquals(5, pager.adapter!!.itemCount)
        // Pages are 0-based and medal levels are 1-based, so medal 2 opens on page 1.
        assertEquals(user("13800000001").medal - 1, pager.currentItem)
        assertEquals(listOf("白银勋章", "当前勋章等级"), listOf(a.text(R.id.tvXzName), a.text(R.id.xzState)))
        assertEquals("勋章按登记与邀请情况逐级获得", a.text(R.id.tvJsContent))
        for ((page, name) in listOf(0 to "青铜勋章", 4 to "钻石勋章")) {
            // Passing false skips the page animation, so the text updates after one settle.
            pager.setCurrentItem(page, false)
            settle()
            assertEquals(listOf(name, "暂未获得"), listOf(a.text(R.id.tvXzName), a.text(R.id.xzState)))
        }
    }
}
