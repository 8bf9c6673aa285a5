/*
 * Tests the rights-registration screens and the registration statistics and danmaku screen, using
 * helpers inherited from JobScreens and ServerTest. Registration goes from the web page's bridge
 * through two confirmation screens to a form, and the result is checked in the server's user
 * record. The edit test checks that the profile hides its edit entry after one edit. The
 * statistics tests seed users or pops on the server, then read the screen's lists. pickArea clicks
 * through the address popup and checks the joined address, with addCityWithoutDistricts supplying
 * a city that closes the picker early.
 */
package com.telvelin.mp

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.api.widget.CustomSendDmDialog
import com.telvelin.mp.view.DJActivity
import com.telvelin.mp.view.DJSucActivity
import com.telvelin.mp.view.DJSureActivity
import com.telvelin.mp.view.DJTwoSureActivity
import com.telvelin.mp.view.EditDJInfoActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.PerInfoActivity
import com.telvelin.mp.view.RegDataActivity
import com.telvelin.mp.view.X5WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import java.util.Calendar

class RegistrationJobsTest : JobScreens() {
    /**
     * Reads a user record from the server's in-memory state by id.
     */
    private fun user(id: String) = server.state.userById(id)

    /** Waits for the wait dialog the screen opened (the registration-state request) to close. */
    private fun loaded() = waitFor("reply") { (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false }

    /** Opens the address picker (it ignores a tap within 3 s of the last opening) and taps the places. */
    private fun pickArea(form: Activity, vararg places: String) {
        // The click is inside the condition, so it repeats on every poll until a tap lands outside
        // the picker's 3 s guard and the popup shows.
        waitFor("area list") {
            form.findViewById<View>(R.id.linearAddr).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true
        }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        for (place in places) {
            settle()
            // On the province step both provinces must be listed; later steps only check that the
            // place to tap is present.
            assertTrue(shownTexts(popup).toString(), shownTexts(popup).containsAll(if (place == "广东省") listOf("北京市", "广东省") else listOf(place)))
            clickText(popup.findViewById(R.id.rv_PopupCityList), place)
        }
        // The field shows the places joined without separators, e.g. "广东省" and "东莞市" give
        // "广东省东莞市".
        assertEquals(places.joinToString(""), text(form, R.id.et_address))
    }

    /** A city with no district list: picking it closes the picker with province and city as the address. */
    private fun addCityWithoutDistricts() = server.state.content.getAsJsonArray("areas")[1].asJsonObject
        .getAsJsonArray("sub").add(JsonParser.parseString("""{"name": "东莞市", "id": "441900"}"""))

    @Test
    fun j22RegisterRightsFromTheWebPage() {
        loginAs("13800000002")
        addCityWithoutDistricts()
        val web = open(X5WebViewActivity::class.java, Intent().putExtra("URL", "https://m.app.example/baipis?code=MU10002"))
        // The page reaches the app through the interface registered as "AndroidWebView"; calling
        // book() reflectively does what the page's script would.
        val bridge = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("AndroidWebView")
        bridge.javaClass.getMethod("book").invoke(bridge)
        val one = open<DJActivity>(started(web, DJActivity::class.java))
        clickText(one.window.decorView, "我已知晓登记建设流程")
        val two = open<DJTwoSureActivity>(started(one, DJTwoSureActivity::class.java))
        clickText(two.window.decorView, "我已知晓绝罚逻辑")
        val form = open<DJSureActivity>(started(two, DJSureActivity::class.java))
        // Submitting before choosing a sex stops with a toast.
        form.findViewById<View>(R.id.tvSureDj).performClick()
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.imgMan).performClick()
        form.findViewById<View>(R.id.lineaBirthday).performClick()
        clickText(dialogRoot(), "确定")
        // Confirming the date picker unchanged gives 31 December two years before the current
        // year.
        val birthday = "${Calendar.getInstance().get(Calendar.YEAR) - 2}-12-31"
        assertEquals(birthday, text(form, R.id.tvBirthday))
        type(form.findViewById(R.id.etName), "李四")
        // Picking the city without districts closes the picker with only province and city.
        pickArea(form, "广东省", "东莞市")
        // With every field filled, the submit button's text turns white.
        assertEquals(form.getColor(R.color.white), form.findViewById<TextView>(R.id.tvSureDj).currentTextColor)
        // Picking again replaces the address with a full three-level one.
        pickArea(form, "广东省", "广州市", "天河区")
        form.findViewById<View>(R.id.tvSureDj).performClick()
        val suc = open<DJSucActivity>(started(form, DJSucActivity::class.java))
        val u = user("10002")!!
        // The male choice is stored as sex 1, and city_shop holds only the province.
        assertEquals(listOf<Any>(1, 1, birthday, "李四", "广东省广州市天河区", "广东省"), listOf(u.is_book, u.sex, u.birthday, u.real_name, u.address, u.city_shop))
        assertEquals(1, (call("v1/invite/invite") as Map<*, *>)["is_book"])
        suc.findViewById<View>(R.id.tvBtnGoMain).performClick()
        val home = started(suc, MainActivity::class.java)
        // Returning home passes FLAG 1 and clears the screens above the home screen.
        assertEquals(1, home.getIntExtra("FLAG", 0))
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun j23EditRegistrationInfoOnce() {
        loginAs("13800000001")
        addCityWithoutDistricts()
        val per = open(PerInfoActivity::class.java)
        // The edit entry only appears once the profile reply says editing is still allowed.
        waitFor("edit entry") { per.findViewById<View>(R.id.tvEditInfo).visibility == View.VISIBLE }
        per.findViewById<View>(R.id.tvEditInfo).performClick()
        val req = shadowOf(per).nextStartedActivityForResult
        val edit = open<EditDJInfoActivity>(req.intent)
        waitFor("prefilled") { text(edit, R.id.etName) == "张三" }
        // The form is prefilled from the user's record.
        assertEquals(listOf("1985-06-01", "北京市 北京市 朝阳区"), listOf(text(edit, R.id.tvBirthday), text(edit, R.id.et_address)))
        // A blank name fails the check before anything is sent.
        type(edit.findViewById(R.id.etName), "")
        edit.findViewById<View>(R.id.tvSureDj).performClick()
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())
        type(edit.findViewById(R.id.etName), "张三丰")
        pickArea(edit, "广东省", "东莞市")
        edit.findViewById<View>(R.id.imgWoMan).performClick()
        edit.findViewById<View>(R.id.tvSureDj).performClick()
        waitFor("edit saved") { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val u = user("10001")!!
        // The female choice is stored as sex 2, and the modify count reaches 1.
        assertEquals(listOf<Any>("张三丰", 2, 1, "广东省东莞市", "广东省"), listOf(u.real_name, u.sex, u.book_info_modify_count, u.address, u.city_shop))
        // Delivering the result makes the profile reload, after which the entry stays hidden
        // because the one edit is used.
        shadowOf(per).receiveResult(req.intent, Activity.RESULT_OK, null)
        waitFor("profile reloaded without the entry") {
            text(per, R.id.tvSex) == "女" && per.findViewById<View>(R.id.tvEditInfo).visibility == View.GONE
        }
    }

    @Test
    fun j24RegistrationStatistics() {
        for ((id, year) in listOf("30001" to "1995", "30002" to "1998"))
            // Two registered women in 广东省, born 1995 and 1998.
            server.state.users.add(State.User().apply { user_id = id; mobile = "1370000$id"; is_book = 1; sex = 2; birthday = "$year-01-01"
                city_shop = "广东省"; create_ts = "2023-01-01 10:00:00"; checkin_ts = "2023-01-02 10:00:00" })
        loginAs("13800000002")
        // Registers user 10002 in 北京市, born 1990.
        register("1990-03-03", province = "北京市")
        val a = open(RegDataActivity::class.java)
        val prov = a.findViewById<RecyclerView>(R.id.provinceRecycler)
        // 广东省 leads by count with 3 registrations, against 2 for 北京市.
        waitFor("province ranking by count") { shownTexts(prov) == listOf("广东省", "3", "0%", "北京市", "2", "100%") }
        waitFor("totals") { text(a, R.id.tvTotalNum) == "登记总人数·5" }
        // Five registrations in all: 2 men and 3 women.
        assertEquals(listOf("2人", "3人", "5", "0", "1"), listOf(R.id.tvManNum, R.id.tvWomanNum, R.id.tvDjTotalNum, R.id.tvZrRegNum, R.id.tvZrDjNum).map { text(a, it) })
        a.findViewById<View>(R.id.linearUpNum).performClick()
        // Sorting by rise puts 北京市 first.
        waitFor("province ranking by rise") { shownTexts(prov) == listOf("北京市", "2", "100%", "广东省", "3", "0%") }
        a.findViewById<View>(R.id.tvAgeNor).performClick()
        settle()
        // Births 1990, 1995 and 1998 give 3 in the 90后 group; the other two fall in the 80后 and
        // 00后 groups.
        assertEquals(listOf("90后", "3", "80后", "1", "00后", "1"), shownTexts(a.findViewById<View>(R.id.ageRecycler)))
        show("RegDataActivity", shownTexts(a))
    }

    @Test
    fun j25SendDanmaku() {
        val stored = listOf("天空之城见", "支持登记确权！", "消费者的权益要守护")
        for ((i, m) in stored.withIndex()) server.state.pops.add(State.Pop().apply { message_id = "$i"; user_id = "10003"; message = m })
        loginAs("13800000002")
        // A paused choreographer keeps the endless row animation from running during settle.
        ShadowChoreographer.setPaused(true) // the danmaku rows animate without end
        val seen = open(RegDataActivity::class.java).also { loaded() }
        val rows = listOf(R.id.dmRowOne, R.id.dmRowTwo).map { seen.findViewById<View>(it) }
        waitFor("pop-list reply") { rows.all { (it as ViewGroup).childCount > 0 } } // replies come in any order
        val shown = rows.map { HashSet<String>() }
        // 40 rounds of 250 ms give ten seconds of looper time to collect every message each row
        // shows.
        repeat(40) { settle(250); rows.forEachIndexed { i, r -> shown[i].addAll(shownTexts(r)) } }
        // Messages alternate between rows: the first and third go to row one and the second to row
        // two.
        assertEquals(listOf(setOf(stored[0], stored[2]), setOf(stored[1])), shown)
        seen.findViewById<View>(R.id.tvSendm).performClick()
        // An unregistered user gets the registration prompt instead of the send dialog.
        assertTrue(ShadowDialog.getLatestDialog() is CustomDjTsDialog)
        assertTrue(shownTexts(dialogRoot()).contains("您尚未完成登记确权\n暂不可发送弹幕"))
        // A registered user gets the send dialog.
        loginAs("13800000001")
        open(RegDataActivity::class.java).also { loaded() }.findViewById<View>(R.id.tvSendm).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CustomSendDmDialog)
        clickText(dialogRoot(), "发送")
        // An empty message is refused with a toast.
        assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast())
        dialogRoot().findViewById<EditText>(R.id.etContent).setText("少年强则国强")
        clickText(dialogRoot(), "发送")
        waitFor("stored") { server.state.pops.size == 4 }
        assertEquals("10001", server.state.pops[3].user_id)
        val list = (call("v1/book/pop-list") as List<*>).map { (it as Map<*, *>)["message"] }
        // The pop list returns the stored messages in order, with the new one last.
        assertEquals(stored + "少年强则国强", list)
    }

    @Test
    fun danmakuRowsStopWhenTheScreenCloses() {
        // Sixteen pops keep the rows filled long enough to stay busy.
        for (i in 1..16) server.state.pops.add(State.Pop().apply { message_id = "$i"; user_id = "10003"; message = "弹幕$i" })
        ShadowChoreographer.setPaused(true)
        val c = Robolectric.buildActivity(RegDataActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RegDataActivity::class.java)).setup()
        val row = c.get().findViewById<ViewGroup>(R.id.dmRowOne)
        waitFor("pop-list reply") { row.childCount > 0 }
        settle(3000)
        // Destroying the screen must stop the rows; after three more seconds they hold no
        // children.
        c.pause().stop().destroy()
        settle(3000)
        assertEquals(0, row.childCount)
    }
}
