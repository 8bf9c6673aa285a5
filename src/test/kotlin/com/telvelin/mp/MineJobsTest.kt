/*
 * Walks the Mine tab and the profile, settings, feedback and deactivation screens under
 * Robolectric, checking what each shows against the stub server's users and content and what the
 * server holds after a save. Tests chain screens the way a user would: a tap queues an intent on
 * the shadow activity, next pops it and checks its class, open builds that class from it, and
 * receiveResult hands a result back to the caller. Upload tests call ossThroughProxy before
 * delivering a picker result, then look the stored object up by its URL key. Glide loads are
 * checked by reading the model field of the request that Glide tagged on a view.
 */
package com.telvelin.mp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.request.Request
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telvelin.mp.view.*
import com.telvelin.mp.view.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ApiServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** J46, J48–J55: the Mine tab, profile edits, settings, feedback and deactivation, through the real screens. */
class MineJobsTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds and sets up the activity named by the intent, passing the intent so its extras reach
     * onCreate.
     */
    private fun <T : Activity> open(intent: Intent): T {
        // The cast cannot be checked because T is erased; a mismatched T fails only where the
        // caller uses the result as T.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Pops the next started intent and fails unless it targets cls; when nothing was started, the
     * null intent fails on it.component.
     */
    private fun next(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Clicks, then settles before returning.
     */
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { settle() }
    /**
     * setText runs the field's text watchers, so counters such as tvNickNameNum update from this
     * call.
     */
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun user(mobile: String) = server.state.user(mobile)

    /** The URL Glide was asked to load into the view. */
    private fun glideUrl(v: View): Any? = (v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request?)
        ?.let { r -> r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r) }

    /**
     * first throws NoSuchElementException if no MineFragment is attached.
     */
    private fun mineView(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()

    /** The home tabs on the Mine tab, as a user opens them; the splash sets FLUSHHEAD to 0. */
    private fun mineTab(): Pair<ActivityController<MainActivity>, MainActivity> {
        // Reset before the activity is built; the avatar test later checks that it is still 0
        // after the refresh.
        SPStaticUtils.put("FLUSHHEAD", 0)
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setting selectedItemId switches tabs the way a tap on the bottom bar does.
        ctl.get().findViewById<BottomNavigationView>(R.id.design_bottom_sheet).selectedItemId = R.id.mineFragment
        settle()
        // The controller is returned as well, so tests can pause or resume the same activity or
        // deliver a new intent to it.
        return ctl to ctl.get()
    }

    private fun perInfo(mobile: String): PerInfoActivity {
        loginAs(mobile)
        val a = Robolectric.buildActivity(PerInfoActivity::class.java).setup().get()
        // Ready once the nickname view matches the server's record for that mobile.
        waitFor("my info") { text(a, R.id.tvNiceName) == user(mobile)!!.nickname }
        return a
    }

    /**
     * Writes an all-black square JPEG, size pixels per side, into filesDir, so the picker result
     * points at a real file whose bytes can be compared with the upload.
     */
    private fun jpeg(name: String, size: Int) = File(app.filesDir, name).also {
        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }

    /**
     * Looks the upload up by the part of its URL after the storage host; null if nothing was
     * stored under that key.
     */
    private fun objectOf(url: String) = server.state.objects[url.substringAfter(".aliyuncs.com/")]

    @Test
    fun j46MineSummaryLoggedOutThenLoggedInRefreshingOnFlushMine() {
        val (_, main) = mineTab()
        // Logged out, the header shows the login prompt, and tapping it opens LogActivity.
        assertTrue(show("Mine, logged out", shownTexts(main)).contains("登录/注册"))
        tap(main, R.id.relaTop)
        next(main, LogActivity::class.java)

        loginAs("13800000001")
        // The tab shows the profile only after FLUSHMINE is posted on the event bus; the wait
        // below depends on that post.
        LiveEventBus.get<String>("FLUSHMINE").post("FLUSHMINE")
        waitFor("profile") { shownTexts(main).contains("张三") }
        val shown = show("Mine, logged in", shownTexts(main))
        for (t in listOf("做更好的自己", "100", "50", "2")) assertTrue(shown.toString(), shown.contains(t))
        // Checks the URL that Glide was asked to load, not the drawn image.
        assertEquals(user("13800000001")!!.head_icon, glideUrl(main.findViewById(R.id.imgMyHead)))
        // The grade badge loads element 1 of medal_imgs.
        assertEquals(server.state.content["medal_imgs"].asJsonArray[1].asString, glideUrl(main.findViewById(R.id.imgGrade)))
        val msg = mineView(main).findViewById<ImageView>(R.id.imgMsg)
        // While unread messages exist, the message icon's background comes from news_hover; after
        // they are all marked read and the tab refreshes, it comes from news.
        assertEquals(R.mipmap.news_hover, shadowOf(msg.background).createdFromResId)

        // Both changes are made on the server only, so only the second FLUSHMINE post can bring
        // them on screen.
        user("13800000001")!!.nickname = "张三丰"
        server.state.messages.forEach { it.is_read = 1 }
        LiveEventBus.get<String>("FLUSHMINE").post("FLUSHMINE")
        waitFor("refresh") { shownTexts(main).contains("张三丰") }
        assertEquals(R.mipmap.news, shadowOf(msg.background).createdFromResId)
    }

    @Test
    fun j48PersonalInfoWithTheEditRegistrationEntryUntilEdited() {
        val a = perInfo("13800000003")
        // The edit entry shows only once the invite reply arrives, so the wait is on its
        // visibility.
        waitFor("invite reply") { a.findViewById<View>(R.id.tvEditInfo).visibility == View.VISIBLE }
        val shown = show("PerInfoActivity", shownTexts(a))
        for (t in listOf("王五", "设置签名", "女", "2002-03-15", "广东省 广州市 天河区", "2023-03-01 08:00:00",
            "2023-03-02 10:00:00", "编辑登记信息")) assertTrue(shown.toString(), shown.contains(t))

        tap(a, R.id.tvEditInfo)
        val edit = next(a, EditDJInfoActivity::class.java)
        user("13800000003")!!.book_info_modify_count = 1 // what the one allowed edit (J23) stores
        // Once RESULT_OK is delivered, the entry is hidden because the stored modify count is now
        // 1.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null)
        waitFor("entry hidden") { a.findViewById<View>(R.id.tvEditInfo).visibility == View.GONE }
    }

    @Test
    fun j49ChangeAvatarByCameraUploadsThroughOssAndShowsOnPerInfoAndMine() {
        loginAs("13800000001")
        // Logged in before the tab is built, so the header opens the profile screen rather than
        // login.
        val (mainCtl, main) = mineTab()
        tap(main, R.id.relaTop)
        val a = open<PerInfoActivity>(next(main, PerInfoActivity::class.java))
        // MainActivity is paused while the profile is in front, as on a device; resuming it later
        // is what must show the new avatar.
        mainCtl.pause()
        waitFor("my info") { text(a, R.id.tvNiceName) == "张三" }
        tap(a, R.id.relaHead)
        // The first option of the avatar panel asks for permissions that include CAMERA.
        tap(a, R.id.tvSetOne)
        val asked = shadowOf(a).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Zero results are PERMISSION_GRANTED, so the screen goes on to the camera and hides the
        // panel.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        settle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.relaSetHead).visibility)
        val camera = shadowOf(a).nextStartedActivity
        val photo = jpeg("crop.jpg", 48)
        // Called before the result is delivered, so the upload that the result starts goes through
        // it.
        ossThroughProxy()
        // The result marks the photo as cut, with path and cutPath both set to the same file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path; cutPath = photo.path; isCut = true })))

        // head_icon changes to an uploaded URL, and the stored object's bytes must equal the
        // JPEG's bytes.
        waitFor("avatar saved") { user("13800000001")!!.head_icon.startsWith("http://manup.") }
        val url = user("13800000001")!!.head_icon
        assertTrue(url, objectOf(url)!!.contentEquals(photo.readBytes()))
        waitFor("PerInfo avatar") { glideUrl(a.findViewById(R.id.imgHead)) == url }
        a.finish()
        // After the profile screen finishes and Mine resumes, Mine must load the same URL, and
        // FLUSHHEAD is still 0.
        mainCtl.resume()
        waitFor("Mine avatar") { glideUrl(main.findViewById(R.id.imgMyHead)) == url }
        assertEquals(0, SPStaticUtils.getInt("FLUSHHEAD"))
    }

    @Test
    fun j50EditNickname() {
        val a = perInfo("13800000001")
        tap(a, R.id.relaSetNickName)
        val intent = next(a, SetNiceNameActivity::class.java)
        val s = open<SetNiceNameActivity>(intent)
        assertEquals("张三", text(s, R.id.etNiceName))
        // The counter shows the length over the limit of 20: two characters give 2/20.
        assertEquals("2/20", text(s, R.id.tvNickNameNum))
        // An empty name is refused with a toast.
        type(s, R.id.etNiceName, "")
        tap(s, R.id.tvSave)
        assertEquals("昵称不能为空", toast())
        type(s, R.id.etNiceName, "张三")
        // An emoji appended through the Editable is refused, and the field goes back to its
        // previous text.
        s.findViewById<EditText>(R.id.etNiceName).text.append("😀")
        assertEquals("不能输入特殊字符", toast())
        assertEquals("张三", text(s, R.id.etNiceName))

        type(s, R.id.etNiceName, "张三丰")
        tap(s, R.id.tvSave)
        // Saving finishes the screen with RESULT_OK after the server has stored the new name.
        waitFor("saved") { s.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(s).resultCode)
        assertEquals("张三丰", user("13800000001")!!.nickname)
        // Robolectric does not route results between activities, so the result is handed to the
        // profile screen here.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null)
        waitFor("shown back") { text(a, R.id.tvNiceName) == "张三丰" }
    }

    @Test
    fun j51EditSignature() {
        loginAs("13800000001")
        SPStaticUtils.put("KEYSTORE", "x") // the profile request fails, so the screen has no profile
        val failed = Robolectric.buildActivity(PerInfoActivity::class.java).setup().get()
        waitFor("profile refused") { toast() == "签名错误" }
        // With no profile loaded, the signature editor opens empty and shows 0/35.
        tap(failed, R.id.relaSetSignal)
        assertEquals("0/35", text(open<SetSignActivity>(next(failed, SetSignActivity::class.java)), R.id.tvSignedNum))
        val a = perInfo("13800000001")
        tap(a, R.id.relaSetSignal)
        val intent = next(a, SetSignActivity::class.java)
        val s = open<SetSignActivity>(intent)
        assertEquals("做更好的自己", text(s, R.id.etSigned))
        type(s, R.id.etSigned, "")
        tap(s, R.id.tvSave)
        assertEquals("签名不能为空", toast())
        type(s, R.id.etSigned, "每天进步一点点")
        // Seven characters give 7/35.
        assertEquals("7/35", text(s, R.id.tvSignedNum))
        tap(s, R.id.tvSave)
        waitFor("saved") { s.isFinishing }
        assertEquals("每天进步一点点", user("13800000001")!!.signature)
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null)
        waitFor("shown back") { text(a, R.id.tvSigned) == "每天进步一点点" }
    }

    @Test
    fun j52SettingsClearCacheAndAbout() {
        loginAs("13800000001")
        SPStaticUtils.put("H5URL", server.state.content["h5_url"].asString) // stored by the home tab
        File(app.cacheDir, "img").mkdirs()
        // A 20 KiB file, so the settings screen reports 20.0KB at 1024 bytes per KB.
        File(app.cacheDir, "img/a.bin").writeBytes(ByteArray(20 * 1024))
        val s = Robolectric.buildActivity(SetActivity::class.java).setup().get() // Mine's imgSet, no extras
        val shown = show("SetActivity", shownTexts(s))
        for (t in listOf("账号设置", "问题反馈", "20.0KB", "退出登录")) assertTrue(shown.toString(), shown.contains(t))
        // Clearing empties the cache directory, the img folder included, and resets the label to
        // 0.0KB.
        tap(s, R.id.relaClear)
        assertEquals("缓存已清除", toast())
        assertEquals("0.0KB", text(s, R.id.tvCacheNum))
        assertEquals(0, app.cacheDir.listFiles()!!.size)

        tap(s, R.id.relaAboutMe)
        // Changed after the tap but before AboutActivity is built, so its version request sees
        // 9.9.9 and shows the update dot.
        server.state.content["version"].asJsonObject.addProperty("version", "9.9.9")
        val about = open<AboutActivity>(next(s, AboutActivity::class.java))
        waitFor("version reply") { about.findViewById<View>(R.id.tvDot).visibility == View.VISIBLE }
        show("AboutActivity", shownTexts(about))
        // Only the label's format is checked, as "版本号" followed by dotted numbers.
        assertTrue(text(about, R.id.tvVersion).matches(Regex("版本号 \\d+(\\.\\d+)*")))
        tap(about, R.id.rl_ptxy)
        assertEquals("https://m.app.example/agreement", next(about, X5WebViewActivity::class.java).getStringExtra("URL"))
        tap(about, R.id.rl_about)
        assertEquals("https://m.app.example/baipis?is_text=1", next(about, X5WebViewActivity::class.java).getStringExtra("URL"))
        tap(about, R.id.relativeUpdate)
        // The update tap opens a dialog that names the server's version with a V prefix.
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("发现新版本 V9.9.9"))
    }

    @Test
    fun j53FeedbackWithTwoPhotosUploadedThroughOss() {
        loginAs("13800000001")
        // Camera and storage are granted up front, so the picker opens without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = Robolectric.buildActivity(QueFkActivity::class.java).setup().get()
        waitFor("types") { shownTexts(a).contains("其他建议") }
        val shown = show("QueFkActivity", shownTexts(a))
        for (t in listOf("功能异常", "体验问题", "13800000001")) assertTrue(shown.toString(), shown.contains(t))
        type(a, R.id.etQueContent, "上传头像后没有立即刷新")
        tap(a, R.id.tvQuestSub)
        // Content alone is not enough: submitting without a type chosen gives the type prompt.
        assertEquals("请选择问题类型", toast())

        // The first cell of the photo grid opens the picker.
        a.findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).getChildAt(0).performClick()
        settle()
        val gallery = shadowOf(a).nextStartedActivity
        val photos = listOf(jpeg("p1.jpg", 40), jpeg("p2.jpg", 60))
        ossThroughProxy()
        // Both photos are marked as compressed, with compressPath set to the file itself.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(photos.map {
            LocalMedia().apply { path = it.path; compressPath = it.path; isCompressed = true }
        })))
        // pics holds one URL per finished upload; the wait ends once both are done.
        waitFor("uploads") { a.pics.size == 2 }
        val pics = ArrayList(a.pics)
        // Each URL must name a stored object under the questionFk image folder.
        for (p in pics) assertTrue(p, objectOf(p) != null && p.contains("/android/questionFk/img/"))

        // Finds a type chip by its label among the laid-out children; first throws if no chip
        // matches.
        fun chip(name: String) = a.findViewById<RecyclerView>(R.id.recyType).let { r ->
            (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(R.id.tvFlow) }.first { it.text == name }
        }
        chip("体验问题").performClick()
        tap(a, R.id.tvQuestSub)
        waitFor("sent") { a.isFinishing }
        assertEquals("反馈成功", toast())
        // single fails unless exactly one advice is stored; the chosen chip is saved as type "2",
        // along with the content, phone and user id.
        val saved = server.state.advices.single()
        assertEquals(listOf("2", "上传头像后没有立即刷新", "13800000001", user("13800000001")!!.user_id),
            listOf(saved.type, saved.content, saved.tel, saved.user_id))
        assertEquals(pics.toSet(), saved.pics.toSet())
    }

    @Test
    fun j54AccountSettingsShowPhoneAndOpenTheLoginPasswordRow() {
        loginAs("13800000002")
        val a = Robolectric.buildActivity(AccountSetActivity::class.java).setup().get()
        assertTrue(show("AccountSetActivity", shownTexts(a)).contains("13800000002"))
        tap(a, R.id.relaEditPwd)
        // The password row passes GOSETPWD 2; a result of 0 would mean the extra is missing.
        assertEquals(2, next(a, SetPwdActivity::class.java).getIntExtra("GOSETPWD", 0))
    }

    @Test
    fun j55DeactivateTheAccount() {
        loginAs("13800000001")
        // The Mine tab stays open through the whole flow, so the final redirect can be delivered
        // to it.
        val (mainCtl, main) = mineTab()
        val set = Robolectric.buildActivity(AccountSetActivity::class.java).setup().get()
        tap(set, R.id.relaDelZh)
        // The account screen finishes after the have-password check and starts the verification
        // screen.
        waitFor("have-pass") { set.isFinishing }
        val yz = open<ZXYZActivity>(next(set, ZXYZActivity::class.java))
        assertTrue(shownTexts(yz).contains("13800000001"))
        type(yz, R.id.etPwdOrCode, "abc999")
        tap(yz, R.id.tvNextGo)
        // A wrong password is refused with a toast; the right one finishes the screen.
        waitFor("refusal") { toast() == "登录密码错误" }
        type(yz, R.id.etPwdOrCode, "abc123")
        tap(yz, R.id.tvNextGo)
        waitFor("verified") { yz.isFinishing }

        val zx = open<ZXAccountActivity>(next(yz, ZXAccountActivity::class.java))
        tap(zx, R.id.tv_exit_login)
        // Applying without ticking the notice is refused.
        assertEquals("请先阅读并勾选Man Up注销须知", toast())
        tap(zx, R.id.imgZXChoice)
        tap(zx, R.id.tv_exit_login)
        tap(zx, R.id.tvSureZx)
        // The confirm step reveals the reason panel, where a reason is required.
        assertEquals(View.VISIBLE, zx.findViewById<View>(R.id.relaZXReasion).visibility)
        tap(zx, R.id.tvSure)
        assertEquals("请填写注销原因", toast())
        type(zx, R.id.etZxReason, "不再使用")
        tap(zx, R.id.tvSure)
        waitFor("applied") { zx.isFinishing }
        // The typed reason is stored on the server as apply_exit.
        assertEquals("不再使用", user("13800000001")!!.apply_exit)

        val res = open<ZXResActivity>(next(zx, ZXResActivity::class.java))
        // After 1.5 s the countdown text is shown; ten more seconds later the screen starts
        // MainActivity with FLAG 5.
        settle(1500)
        assertTrue(show("ZXResActivity", shownTexts(res)).any { it.endsWith("秒后将返回登录页") })
        settle(10000)
        val back = next(res, MainActivity::class.java)
        assertEquals(5, back.getIntExtra("FLAG", 0))
        // newIntent hands that intent to the tab activity that already exists, which then shows
        // the logged-out header and clears TOKEN.
        mainCtl.newIntent(back)
        settle()
        assertTrue(show("Mine after deactivation", shownTexts(main)).contains("登录/注册"))
        assertEquals("", SPStaticUtils.getString("TOKEN"))
        next(main, LogActivity::class.java)
        val f = hashMapOf("mobile" to "13800000001", "password" to "abc123", "code" to "")
        // Signs the form with ApiServer.sign and calls exit-check directly; status true confirms
        // the server recorded the request for this mobile.
        f["sign"] = ApiServer.sign("v1/login/exit-check", f, "")
        assertEquals(true, (server.api("v1/login/exit-check", f)["data"] as Map<*, *>)["status"])
    }
}
