/*
 * Holds the shared screen helpers in JobScreens, which SkyCityJobsTest uses to drive the article
 * list, the Sky-City ranking tab and the parent and 00后 sign-up flows against the test server.
 * Screens are opened from intents captured by started, so each step follows the path the app
 * itself takes. Data is set up by changing server.state directly or through signed calls made with
 * call. Results are read back both from the screens and from the teams and users in that state.
 * phaseTwo and register prepare rankings and registration before the tab is opened, and each
 * skyTab call builds a new main activity that loads them.
 */
package com.telvelin.mp

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.view.BMDetailActivity
import com.telvelin.mp.view.BMSucActivity
import com.telvelin.mp.view.BMXZActivity
import com.telvelin.mp.view.BMXZHouActivity
import com.telvelin.mp.view.HouBMActivity
import com.telvelin.mp.view.HouXZActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.ParentBmActivity
import com.telvelin.mp.view.RankMoreActivity
import com.telvelin.mp.view.SkyDetailActivity
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.fragment.ManFragment
import com.telvelin.mp.view.fragment.TKZCFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State

/** Small helpers shared by the job tests of issues 6 and 7. */
abstract class JobScreens : ServerTest() {
    /**
     * The activity class comes from the intent's component, so an intent captured from a start can
     * be opened as it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(i: Intent): T =
        Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).setup().get()

    /**
     * setClass changes and returns the passed intent, pointing it at cls with the application
     * context.
     */
    fun <T : Activity> open(cls: Class<T>, i: Intent = Intent()): T = open(i.setClass(RuntimeEnvironment.getApplication(), cls))

    /** Waits until `from` starts an activity of class cls and hands back its intent. */
    fun started(from: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor("${cls.simpleName} started") {
            // Drains the started queue, dropping intents of other classes, until one matches; when
            // the queue is empty, break leaves found null and the wait tries again. Dropped
            // intents are lost to later checks.
            while (found == null) found = (shadowOf(from).nextStartedActivity ?: break).takeIf { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** A signed API call as the user logged in on the device. */
    @Suppress("UNCHECKED_CAST")
    fun call(path: String, vararg kv: Pair<String, String>): Any? {
        val m = hashMapOf(*kv)
        // Tools.setParams receives the map before it is sent, so whatever it adds goes with the
        // request; any code other than 200 fails the test, with the whole response as the message.
        Tools.setParams(m, path)
        val res = server.api(path, m)
        assertEquals(res.toString(), 200, res["code"])
        return res["data"]
    }

    /**
     * Books the registration for the logged-in user: address is the province followed by a fixed
     * district, and city_shop is the province alone. j19 shows that without it the user is refused
     * sign-up.
     */
    fun register(birthday: String, sex: String = "1", province: String = "广东省", name: String = "李四") =
        call("v1/book/book", "sex" to sex, "birthday" to birthday, "real_name" to name, "address" to province + "广州市天河区", "city_shop" to province)

    fun <T : View> all(root: View, cls: Class<T>): List<T> {
        val out = ArrayList<T>()
        // Depth-first and pre-order with the root included, so results follow the order of the
        // view tree.
        fun walk(v: View) {
            if (cls.isInstance(v)) out.add(cls.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Matches the whole text exactly and throws if no TextView carries it.
     */
    fun clickText(root: View, text: String) = all(root, TextView::class.java).first { it.text.toString() == text }.performClick()

    fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Picks row i of the wheel dialog on top and confirms it. */
    fun pickWheel(i: Int) {
        // Sets the value of the first NumberPicker in tree order, then presses the dialog's
        // confirm text.
        all(dialogRoot(), NumberPicker::class.java)[0].value = i
        clickText(dialogRoot(), "确定")
    }

    /**
     * Throws ClassCastException for a view that is not an EditText.
     */
    fun type(v: View, text: String) = (v as EditText).setText(text)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
}

class SkyCityJobsTest : JobScreens() {
    private fun mainTab(tab: Int): MainActivity {
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.design_bottom_sheet).selectedItemId = tab
        return main
    }

    /**
     * requireView fails if the fragment has no view yet, so callers open the tab first.
     */
    private fun sky(main: MainActivity): View = main.supportFragmentManager.fragments.first { it is TKZCFragment }.requireView()

    /** Opens the Sky-City tab and waits until the sign-up button (id) reads label. */
    private fun skyTab(id: Int, label: String): Pair<MainActivity, View> {
        val main = mainTab(R.id.tkzcFragment)
        // Waiting on the province entry as well makes sure the rankings have loaded, not just an
        // earlier label.
        waitFor("$label on the sign-up button") { sky(main).findViewById<TextView>(id).text == label && shownTexts(sky(main)).contains("北京市") }
        return main to sky(main)
    }

    /** n users in n provinces signed up in phase 2, which is opened. */
    private fun phaseTwo(n: Int) {
        // Opens the second phase, index 1 of phases, with is_open given as the string 1.
        server.state.content.getAsJsonArray("phases")[1].asJsonObject.addProperty("is_open", "1")
        for (i in 1..n) {
            // For i = 1 this gives user 201 with mobile 13900000001 and sex 2 (1 + 1 % 2), while i
            // = 2 gives sex 1; all are born in 1980 and each has its own province.
            server.state.users.add(State.User().apply { user_id = "20$i"; mobile = "139000000%02d".format(i); is_book = 1; sex = 1 + i % 2; birthday = "1980-01-01"; city_shop = "省份$i" })
            // Every user gets a team row in phase 2 with type 1, the phase and type that j17 and
            // j18 list.
            server.state.teams.add(State.Team().apply { user_id = "20$i"; phase = "2"; type = "1" })
        }
    }

    @Test
    fun j16ManArticlesRefreshAndOpenWithCode() {
        loginAs("13800000001")
        val main = mainTab(R.id.manFragment)
        val man = main.supportFragmentManager.fragments.first { it is ManFragment }.requireView()
        waitFor("articles") { shownTexts(man).containsAll(server.state.articles.map { it.title }) }
        show("ManFragment", shownTexts(man))
        // Inserted at the head so that after the refresh it is the first row, which is the one
        // clicked below.
        server.state.articles.add(0, State.Article().apply { article_id = "4"; title = "新的文章"; url = "https://m.app.example/article?id=4" })
        man.findViewById<SmartRefreshLayout>(R.id.manArtRefreshLayout).autoRefresh()
        waitFor("refreshed list") { shownTexts(man).contains("新的文章") }
        man.findViewById<RecyclerView>(R.id.recyclerArt).getChildAt(0).performClick()
        val page = started(main, X5WebViewActivity::class.java)
        // The user's code is appended with & because the article URL already has a query, so
        // ...?id=4 becomes ...?id=4&code=MU10001.
        assertEquals("https://m.app.example/article?id=4&code=MU10001", page.getStringExtra("URL"))
        assertEquals("2", page.getStringExtra("FLAGTOP"))
    }

    @Test
    fun j17SkyCityTabRankingsLabelsMoreAndVideo() {
        phaseTwo(10)
        loginAs("13800000001")
        // User 10001 sees 报名详情 here because that user already has a sign-up, whose parent details
        // j21 reads.
        val (main, root) = skyTab(R.id.tvJzBm, "报名详情")
        waitFor("province ranking") { shownTexts(root).containsAll(listOf("北京市", "广东省")) }
        show("TKZCFragment", shownTexts(root))
        assertEquals(listOf("天空之城", "少年强 则国强"), listOf(R.id.tvOne, R.id.tvTwo).map { root.findViewById<TextView>(it).text.toString() })
        // After phase two is opened, the first two phase tabs are enabled and the third stays
        // disabled.
        assertEquals(listOf(true, true, false), listOf(R.id.tvTabOne, R.id.tvTabTwo, R.id.tvTabThree).map { root.findViewById<View>(it).isEnabled })
        assertFalse(root.findViewById<View>(R.id.tvXhBm).isEnabled)
        root.findViewById<View>(R.id.tvAgeNor).performClick()
        // Users born in 1980 make 80后 appear in the age ranking.
        waitFor("age ranking") { shownTexts(root).containsAll(listOf("80后", "00后")) }
        root.findViewById<View>(R.id.tvTabTwo).performClick()
        waitFor("phase 2 more link") { root.findViewById<View>(R.id.tvTwoMore).visibility == View.VISIBLE }
        root.findViewById<View>(R.id.tvTwoMore).performClick()
        val more = started(main, RankMoreActivity::class.java)
        // The more link carries the phase and type of the tab being shown.
        assertEquals("2" to "1", more.getStringExtra("PHASE") to more.getStringExtra("TYPE"))
        root.findViewById<View>(R.id.imgVideo).performClick()
        val detail = open<SkyDetailActivity>(started(main, SkyDetailActivity::class.java))
        // The screen prefixes the URL with a label, while the copy button puts the bare URL on the
        // clipboard.
        assertEquals("网址：https://m.app.example/sky", text(detail, R.id.tvKsId))
        detail.findViewById<View>(R.id.tvCopy).performClick()
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://m.app.example/sky", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j18FullRankingPagesAndEmptyPhase() {
        phaseTwo(25)
        val more = open(RankMoreActivity::class.java, Intent().putExtra("PHASE", "2").putExtra("TYPE", "1"))
        val list = more.findViewById<RecyclerView>(R.id.recyclerRank)
        // The first page shows 20 of the 25 rows, and loading more brings in the other 5.
        waitFor("first page") { list.adapter!!.itemCount == 20 }
        assertEquals("省份排名", text(more, R.id.tvDjTitle))
        more.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitFor("second page") { list.adapter!!.itemCount == 25 }
        // Phase 3 has no teams, so the empty panel shows; the title changes with the phase even
        // though TYPE is 1 in both cases.
        val empty = open(RankMoreActivity::class.java, Intent().putExtra("PHASE", "3").putExtra("TYPE", "1"))
        waitFor("no data panel") { empty.findViewById<View>(R.id.relaThreeNoData).visibility == View.VISIBLE }
        assertEquals("姓氏排名", text(empty, R.id.tvDjTitle))
    }

    @Test
    fun j19ParentSignUp() {
        loginAs("13800000002")
        val (_, root) = skyTab(R.id.tvJzBm, "家长报名")
        root.findViewById<View>(R.id.tvJzBm).performClick()
        waitFor("registration prompt") { ShadowDialog.getLatestDialog() is CustomDjTsDialog }
        // User 10002 has not registered yet, so the tap only opens this prompt.
        assertTrue(shownTexts(dialogRoot()).contains("您尚未完成登记确权，暂不可报名"))
        register("1980-05-01")
        val phase = server.state.content.getAsJsonArray("phases")[0].asJsonObject
        // With parent_max 1 the phase reads as full for this user, which both the label and the
        // toast show; setting 100 reopens it.
        phase.addProperty("parent_max", 1)
        // Each skyTab call opens a new main activity, so the changed limit is loaded fresh.
        val full = skyTab(R.id.tvJzBm, "本期家长已满").second
        full.findViewById<View>(R.id.tvJzBm).performClick()
        assertEquals("本期家长已满", ShadowToast.getTextOfLatestToast())
        phase.addProperty("parent_max", 100)
        val (main, sky) = skyTab(R.id.tvJzBm, "家长报名")
        sky.findViewById<View>(R.id.tvJzBm).performClick()
        val xz = open<BMXZActivity>(started(main, BMXZActivity::class.java))
        waitFor("intro video") { text(xz, R.id.tvTitle) == "家长报名须知" }
        xz.findViewById<View>(R.id.tvShare).performClick()
        val form = open<ParentBmActivity>(started(xz, ParentBmActivity::class.java))
        // The form is prefilled from the registration: the default name, sex 1 shown as 男, and the
        // birthday.
        waitFor("prefilled user info") { text(form, R.id.tvName) == "李四" }
        assertEquals(listOf("男", "1980-05-01"), listOf(text(form, R.id.tvSex), text(form, R.id.tvBirthday)))
        form.findViewById<View>(R.id.relaStudy).performClick()
        waitFor("education wheel") { ShadowDialog.getLatestDialog().isShowing && all(dialogRoot(), NumberPicker::class.java).isNotEmpty() }
        // Value 2 of the education wheel is 本科, and the team stores that text rather than a
        // number.
        pickWheel(2)
        assertEquals("本科", text(form, R.id.tvStudy))
        type(form.findViewById(R.id.etPhone), "1380000")
        form.findViewById<View>(R.id.tvSureBm).performClick()
        // A seven-digit phone is rejected on the device before any request is made.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        type(form.findViewById(R.id.etPhone), "13800000002")
        type(form.findViewById(R.id.etWxNum), "ls02")
        form.findViewById<View>(R.id.tvSureBm).performClick()
        val suc = open<BMSucActivity>(started(form, BMSucActivity::class.java))
        assertEquals("您已成功报名第一阶段家长组，请保持手机畅通", text(suc, R.id.tvTwo))
        val t = server.state.teams.single { it.user_id == "10002" }
        assertEquals(listOf("1", "1", "本科", "13800000002", "ls02"), listOf(t.phase, t.type, t.education, t.phone, t.wechat))
        suc.findViewById<View>(R.id.tvBack).performClick()
        // Going back from the success screen returns to main with FLAG 4.
        assertEquals(4, started(suc, MainActivity::class.java).getIntExtra("FLAG", 0))
    }

    @Test
    fun j20ZeroSignUp() {
        loginAs("13800000002")
        // A 2001 birthday with sex 2 makes the 00后 button offer sign-up.
        register("2001-09-09", sex = "2")
        val (main, sky) = skyTab(R.id.tvXhBm, "00后报名")
        sky.findViewById<View>(R.id.tvXhBm).performClick()
        val xz = open<BMXZActivity>(started(main, BMXZActivity::class.java).also { assertEquals("2", it.getStringExtra("TYPE")) })
        waitFor("intro video") { text(xz, R.id.tvTitle) == "00后报名须知" }
        xz.findViewById<View>(R.id.tvShare).performClick()
        val hou = open<HouXZActivity>(started(xz, HouXZActivity::class.java))
        waitFor("video grid") { shownTexts(hou).containsAll(listOf("少年的担当", "天空之城的一天")) }
        hou.findViewById<RecyclerView>(R.id.recySky).getChildAt(1).performClick()
        val play = open<BMXZHouActivity>(started(hou, BMXZHouActivity::class.java))
        assertEquals("天空之城的一天", text(play, R.id.tvTitle))
        // Share is pressed on the grid screen, not on the player.
        hou.findViewById<View>(R.id.tvShare).performClick()
        val form = open<HouBMActivity>(started(hou, HouBMActivity::class.java))
        waitFor("prefilled user info") { text(form, R.id.tvSex) == "女" }
        val educations = server.state.content.getAsJsonObject("educations")
        // Removing the list under key 2, the type this flow carries, makes the tap show progress
        // and close it without a wheel; the list is put back before the second tap.
        val list = educations.remove("2")
        form.findViewById<View>(R.id.relaStudyHou).performClick() // an empty list opens no wheel
        waitFor("empty education list") { (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false }
        educations.add("2", list)
        form.findViewById<View>(R.id.relaStudyHou).performClick()
        waitFor("education wheel") { ShadowDialog.getLatestDialog().isShowing && all(dialogRoot(), NumberPicker::class.java).isNotEmpty() }
        // Value 1 of this wheel is stored as 大专在读.
        pickWheel(1)
        type(form.findViewById(R.id.etPhone), "13800000002")
        type(form.findViewById(R.id.etWxNum), "ls02")
        form.findViewById<View>(R.id.tvSureBm).performClick()
        // The school check fires on the device once the phone and etWxNum fields are filled.
        assertEquals("请输入院校", ShadowToast.getTextOfLatestToast())
        type(form.findViewById(R.id.etSchool), "广州大学")
        type(form.findViewById(R.id.etHealthy), "健康")
        type(form.findViewById(R.id.tvMs), "热爱天空")
        // The counter shows typed characters out of 200, and 热爱天空 is 4 characters.
        assertEquals("4/200", text(form, R.id.tvInputNum))
        form.findViewById<View>(R.id.tvSureBm).performClick()
        open<BMSucActivity>(started(form, BMSucActivity::class.java))
        val t = server.state.teams.single { it.user_id == "10002" }
        assertEquals(listOf("2", "大专在读", "广州大学", "健康", "热爱天空"), listOf(t.type, t.education, t.school, t.health, t.desc))
    }

    @Test
    fun j21MySignUpDetails() {
        loginAs("13800000002")
        register("2002-02-02")
        // Added through the API with education 3, which the detail screen shows as 本科在读.
        call("v1/team/add-zero", "phase" to "1", "type" to "2", "education" to "3", "phone" to "13800000002", "wechat" to "ls02",
            "school" to "中山大学", "hobby" to "篮球", "health" to "良好", "marriage" to "未婚", "desc" to "你好")
        val (main, sky) = skyTab(R.id.tvXhBm, "报名详情")
        sky.findViewById<View>(R.id.tvXhBm).performClick()
        val detail = open<BMDetailActivity>(started(main, BMDetailActivity::class.java))
        waitFor("00后 section") { detail.findViewById<View>(R.id.linearHou).visibility == View.VISIBLE }
        assertTrue(show("BMDetailActivity", shownTexts(detail)).containsAll(listOf("李四", "本科在读", "中山大学", "篮球", "良好", "未婚", "你好")))
        // A 00后 sign-up leaves the parent section hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.linearParent).visibility)
        loginAs("13800000001")
        val parent = open(BMDetailActivity::class.java)
        // A fresh screen opened after switching users loads the parent sign-up of user 10001
        // instead.
        waitFor("parent section") { parent.findViewById<View>(R.id.linearParent).visibility == View.VISIBLE }
        assertTrue(shownTexts(parent).containsAll(listOf("张三", "本科", "zs01")))
    }
}
