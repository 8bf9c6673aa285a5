/*
 * Walks ten sign-in and session flows through the real screens under Robolectric, with the test
 * server answering every request. Each test opens a screen with open, fills fields with type and
 * taps with click. It follows each new screen through next, which takes the started intent off the
 * queue so it can be passed to open. Toasts from on-device input checks are asserted at once, and
 * toasts that follow a request are awaited. Results are checked on screen and in the server state,
 * where me resolves the user behind the TOKEN the app saved.
 */
package com.telvelin.mp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telvelin.mp.api.widget.CustomAutoLogDialog
import com.telvelin.mp.api.widget.CustomZxDialog
import com.telvelin.mp.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ApiServer

/** Issue 4: sign-in and session jobs J1-J10, each from its own screen against the API server replacement. */
class SignInJobsTest : ServerTest() {
    /**
     * j3 sets these properties to steer the one-key login; clearing them after each test keeps a
     * chosen number or the unticked state from reaching the next test.
     */
    @After
    fun clearJVerify() {
        System.clearProperty("mp.jverify.phone")
        System.clearProperty("mp.jverify.unticked")
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and first requests
     * are in place when it returns; without an intent, an explicit one for cls is built.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    /** The next screen the activity starts, checked to be [cls]. */
    private fun next(a: Activity, cls: Class<*>): Intent {
        // Peeks first so that waiting consumes nothing, then takes the intent off the queue; only
        // the earliest started activity is checked, so a screen that starts some other activity
        // first fails the class assertion.
        waitFor("${cls.simpleName} started") { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        return i
    }

    /**
     * Fails with a null assertion if the stored TOKEN has no session on the server.
     */
    private fun me() = server.state.userById(server.state.sessions[SPStaticUtils.getString("TOKEN")]!!.user_id)

    @Suppress("UNCHECKED_CAST")
    private fun api(path: String, vararg kv: Pair<String, String>): Map<String, Any?> {
        val f = hashMapOf(*kv)
        // The signature covers the path and fields, so it is added after all other fields; the
        // request goes straight to the server and bypasses the app.
        f["sign"] = ApiServer.sign(path, f, "")
        return server.api(path, f)
    }

    /** A new number signed up through the one-key login (J3) with its session stored. */
    @Suppress("UNCHECKED_CAST")
    private fun oneKeySignUp(mobile: String) {
        // The login_token phone:<mobile> signs an unknown number up, as j3 does from the screen;
        // storing TOKEN and KEYSTORE afterwards is what lets later screens treat the device as
        // logged in.
        val data = api("v1/login/jg-quick-login", "login_token" to "phone:$mobile", "push_token" to "")["data"] as Map<String, Any>
        SPStaticUtils.put("TOKEN", data["auth_token"] as String)
        SPStaticUtils.put("KEYSTORE", (data["info"] as Map<String, Any>)["k"] as String)
    }

    @Test
    fun j1PasswordLogin() {
        val log = open(LogActivity::class.java)
        click(log, R.id.imgLogChoice)
        type(log, R.id.etPhone, "13800000001")
        click(log, R.id.tvLogBtn)
        // Asserted without waiting, because the empty-password check runs on the device before any
        // request.
        assertEquals("密码不能为空", toast())
        type(log, R.id.etPwdOrCode, "abc123")
        click(log, R.id.tvLogBtn)
        val main = next(log, MainActivity::class.java)
        assertEquals(1, main.getIntExtra("FLAG", 0))
        assertTrue(log.isFinishing)
        assertEquals("10001", me()!!.user_id)
        // KEYSTORE must hold the k of the server session, and CODE must hold the user's invitation
        // code, MU10001 for user 10001, which is the same code the scan in j6 resolves.
        assertEquals(server.state.sessions[SPStaticUtils.getString("TOKEN")]!!.k, SPStaticUtils.getString("KEYSTORE"))
        assertEquals("MU10001", SPStaticUtils.getString("CODE"))
        val home = open(MainActivity::class.java, main)
        assertEquals(R.id.mainFragment, home.findViewById<BottomNavigationView>(R.id.design_bottom_sheet).selectedItemId)
    }

    @Test
    fun j2SmsCodeLogin() {
        val log = open(LogActivity::class.java)
        // The button's label follows content loaded from the server; waiting on it keeps the click
        // from landing before the mode is known.
        waitFor("sms mode") { text(log, R.id.tvYzmLog) == "手机验证码登录" }
        click(log, R.id.tvYzmLog)
        val yzm = open(LogYzmActivity::class.java, next(log, LogYzmActivity::class.java))
        type(yzm, R.id.etPhone, "13800000002")
        click(yzm, R.id.tvGetCode)
        waitToast("验证码已发送，可能会有延后请耐心等待")
        val code = server.state.sms["login:13800000002"]!!
        click(yzm, R.id.imgLogChoice)
        click(yzm, R.id.tvLogBtn)
        assertEquals("验证码不能为空", toast())
        type(yzm, R.id.etPwdOrCode, code)
        click(yzm, R.id.tvLogBtn)
        assertEquals(1, next(yzm, MainActivity::class.java).getIntExtra("FLAG", 0))
        assertEquals("10002", me()!!.user_id)
        // A code that has been used to log in is gone from the server map, so it cannot work
        // twice.
        assertNull(server.state.sms["login:13800000002"])
    }

    @Test
    fun j3OneKeyLoginAndRegister() {
        // With sms_open false the same button switches to one-key login, as the wait below
        // confirms.
        server.state.content.addProperty("sms_open", false)
        val log = open(LogActivity::class.java)
        waitFor("one-key mode") { text(log, R.id.tvYzmLog) == "手机号一键登录" }
        System.setProperty("mp.jverify.unticked", "1")
        click(log, R.id.tvYzmLog)
        assertEquals("请先阅读并勾选隐私政策及服务协议", toast())
        System.clearProperty("mp.jverify.unticked")
        // Gives any delayed start time to happen, so the null check shows that the unticked state
        // really blocked the flow.
        settle(1100)
        assertNull(shadowOf(log).peekNextStartedActivity())

        click(log, R.id.tvYzmLog) // no carrier number: the stand-in answers 6001
        // No phone property is set for this click, so the flow ends on the failure screen with
        // TYPE 0.
        assertEquals(0, next(log, OneLogFailActivity::class.java).getIntExtra("TYPE", -1))

        System.setProperty("mp.jverify.phone", "13900000031")
        click(log, R.id.tvYzmLog)
        // An unknown number is signed up and sent on to bind an inviter, while the existing number
        // below logs straight in with FLAG 6.
        next(log, BindYqrActivity::class.java)
        assertEquals("13900000031", me()!!.mobile)

        System.setProperty("mp.jverify.phone", "13800000001")
        click(log, R.id.tvYzmLog)
        assertEquals(6, next(log, MainActivity::class.java).getIntExtra("FLAG", 0))
        assertEquals("10001", me()!!.user_id)

        // Clearing preferences drops the stored session, so the register tap below starts logged
        // out while the phone property still holds 13800000001.
        SPStaticUtils.clear()
        val reg = open(LogActivity::class.java)
        waitFor("one-key mode") { text(reg, R.id.tvYzmLog) == "手机号一键登录" }
        click(reg, R.id.tvGoReg)
        waitFor("registered prompt") { ShadowDialog.getLatestDialog() is CustomAutoLogDialog }
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("手机号13800000001已注册"))
        // The prompt moves on by itself; settle lets that time pass before the login is checked.
        settle(5200)
        assertEquals(6, next(reg, MainActivity::class.java).getIntExtra("FLAG", 0))
        assertEquals("10001", me()!!.user_id)
    }

    @Test
    fun j4Register() {
        val log = open(LogActivity::class.java)
        waitFor("sms mode") { text(log, R.id.tvYzmLog) == "手机验证码登录" }
        // In SMS mode the register button opens the form, whereas in one-key mode (j3) it shows
        // the already-registered prompt.
        click(log, R.id.tvGoReg)
        val reg = open(RegActivity::class.java, next(log, RegActivity::class.java))
        click(reg, R.id.tvReg)
        assertEquals("手机号不能为空", toast())
        type(reg, R.id.etPhone, "13900000041")
        click(reg, R.id.tvGetYzm)
        waitToast("验证码已发送，可能会有延后请耐心等待")
        type(reg, R.id.etPwd, "pw1234")
        type(reg, R.id.etYzm, server.state.sms["register:13900000041"]!!)
        type(reg, R.id.etYqPhone, "13800000001")
        click(reg, R.id.imgChoice)
        click(reg, R.id.tvReg)
        val suc = open(RegSucActivity::class.java, next(reg, RegSucActivity::class.java))
        val u = me()!!
        // The inviter is typed as a phone number but stored as that user's id.
        assertEquals(listOf("13900000041", "pw1234", "10001"), listOf(u.mobile, u.password, u.inviter))
        click(suc, R.id.tvGoMain)
        assertEquals(1, next(suc, MainActivity::class.java).getIntExtra("FLAG", 0))
        // Opened without an intent, only to check that the go-to-login link closes it.
        val again = open(RegActivity::class.java)
        click(again, R.id.tvOneLog) // 已有账号，去登录
        assertTrue(again.isFinishing)
    }

    @Test
    fun j5WithdrawDeactivationAtLogin() {
        // A non-empty apply_exit makes the password login show the withdraw prompt instead of
        // going on.
        server.state.user("13800000002").apply_exit = "不再使用"
        val log = open(LogActivity::class.java)
        click(log, R.id.imgLogChoice)
        type(log, R.id.etPhone, "13800000002")
        type(log, R.id.etPwdOrCode, "abc123")
        click(log, R.id.tvLogBtn)
        waitFor("deactivation prompt") { ShadowDialog.getLatestDialog() is CustomZxDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(shownTexts(dialog.window!!.decorView).contains("您的账号正在注销中，是否撤销注销？"))
        // While the prompt is open no TOKEN is stored; the session is kept only after the
        // withdrawal is confirmed, which also clears apply_exit on the server.
        assertTrue(SPStaticUtils.getString("TOKEN").isEmpty())
        dialog.findViewById<View>(R.id.tvOk).performClick()
        assertEquals(1, next(log, MainActivity::class.java).getIntExtra("FLAG", 0))
        assertEquals("", server.state.user("13800000002").apply_exit)
        assertEquals("10002", me()!!.user_id)
    }

    @Test
    fun j6BindInviterAfterOneKeySignUp() {
        oneKeySignUp("13900000061")
        val bind = open(BindYqrActivity::class.java)
        // Spaces alone still count as empty.
        type(bind, R.id.etYqrPhone, "  ")
        click(bind, R.id.tvBindBtn)
        assertEquals("请输入邀请人手机号", toast())
        type(bind, R.id.etYqrPhone, "13800000003")
        click(bind, R.id.tvBindBtn)
        val suc = open(BindSucActivity::class.java, next(bind, BindSucActivity::class.java))
        assertEquals("13800000003", text(suc, R.id.tvBindPhone))
        // Binding by phone stores the inviter's user id, 10003 for 13800000003.
        assertEquals("10003", server.state.user("13900000061").inviter)
        click(suc, R.id.tvComp)
        next(suc, RegSucActivity::class.java)

        oneKeySignUp("13900000062") // the scan path: the scanner hands back the inviter's QR text
        val scan = open(BindYqrActivity::class.java)
        click(scan, R.id.imgSao)
        val asked = shadowOf(scan).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        // Granting in the shadow application and then calling onRequestPermissionsResult with
        // all-zero results, which equal PERMISSION_GRANTED, replays what the system dialog would
        // deliver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // Taken off the queue so that the next helper sees the scanner rather than the prompt.
        shadowOf(scan).nextStartedActivity // the system's permission prompt
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val capture = next(scan, CaptureActivity::class.java)
        // The scanned text carries invitation_code MU10001, which the app resolves to user 10001
        // and that user's phone.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "https://m.app.example/reg?invitation_code=MU10001"))
        assertEquals("13800000001", next(scan, BindSucActivity::class.java).getStringExtra("PHONE"))
        assertEquals("10001", server.state.user("13900000062").inviter)

        val skip = open(BindYqrActivity::class.java)
        // Skipping goes on to the same screen that the bind flow ends on.
        click(skip, R.id.tvTg)
        next(skip, RegSucActivity::class.java)
    }

    @Test
    fun j7SetLoginPassword() {
        oneKeySignUp("13900000071")
        val suc = open(RegSucActivity::class.java)
        click(suc, R.id.tvSetPwd)
        val set = open(SetPwdActivity::class.java, next(suc, SetPwdActivity::class.java))
        type(set, R.id.etNewPwd, "pw7777")
        type(set, R.id.etSureNewPwd, "pw7778")
        click(set, R.id.tvSureBtn)
        assertEquals("两次输入不一致", toast())
        type(set, R.id.etSureNewPwd, "pw7777")
        click(set, R.id.tvSureBtn)
        waitFor("new stack") { shadowOf(set).peekNextStartedActivity() != null }
        // Exactly three activities are started; they are keyed by short class name because only
        // the set is asserted, not the order.
        val stack = List(3) { shadowOf(set).nextStartedActivity }.associateBy { it.component!!.shortClassName }
        assertEquals(setOf(".view.MainActivity", ".view.SetActivity", ".view.AccountSetActivity"), stack.keys)
        val main = stack[".view.MainActivity"]!!
        // The main activity must carry FLAG extra 6 and have FLAG_ACTIVITY_CLEAR_TOP as its only
        // intent flag.
        assertEquals(listOf(6, Intent.FLAG_ACTIVITY_CLEAR_TOP), listOf(main.getIntExtra("FLAG", 0), main.flags))
        assertEquals("pw7777", server.state.user("13900000071").password)

        val acc = open(AccountSetActivity::class.java)
        // Reached from account settings, the same screen only toasts and finishes instead of
        // rebuilding the stack.
        click(acc, R.id.relaEditPwd)
        val again = open(SetPwdActivity::class.java, next(acc, SetPwdActivity::class.java))
        type(again, R.id.etNewPwd, "pw8888")
        type(again, R.id.etSureNewPwd, "pw8888")
        click(again, R.id.tvSureBtn)
        waitToast("登录密码设置成功")
        assertTrue(again.isFinishing)
        assertEquals("pw8888", server.state.user("13900000071").password)
    }

    @Test
    fun j8ForgotThenResetPassword() {
        val log = open(LogActivity::class.java)
        click(log, R.id.tvForgetPwd)
        val forget = open(ForgetPwdActivity::class.java, next(log, ForgetPwdActivity::class.java))
        type(forget, R.id.etPhone, "13800000002")
        click(forget, R.id.tvGetCode)
        waitToast("验证码已发送，可能会有延后请耐心等待")
        click(forget, R.id.tvSureBtn)
        assertEquals("请输入验证码", toast())
        // Forgot-password codes are kept under the passwd: prefix.
        type(forget, R.id.etCode, server.state.sms["passwd:13800000002"]!!)
        click(forget, R.id.tvSureBtn)
        val reset = open(ResetPwdActivity::class.java, next(forget, ResetPwdActivity::class.java))
        type(reset, R.id.etNewPwd, "new999")
        type(reset, R.id.etSureNewPwd, "new999")
        click(reset, R.id.tvSureBtn)
        waitToast("重置密码成功")
        assertTrue(reset.isFinishing)
        // Checked through the API rather than the state: the server accepts the new password and
        // rejects the old one with its wrong-credentials message.
        assertEquals(200, api("v1/login/pass-login", "mobile" to "13800000002", "password" to "new999")["code"])
        assertEquals("账号或密码错误", api("v1/login/pass-login", "mobile" to "13800000002", "password" to "abc123")["msg"])
    }

    @Test
    fun j9ChangePasswordFromAccountSettings() {
        loginAs("13800000001")
        val acc = open(AccountSetActivity::class.java)
        click(acc, R.id.relaUpdPwd)
        val edit = open(EditPwdActivity::class.java, next(acc, EditPwdActivity::class.java))
        type(edit, R.id.etOldPwd, "wrong1")
        type(edit, R.id.etNewPwd, "new123")
        type(edit, R.id.etSureNewPwd, "new124")
        click(edit, R.id.tvSureEdit)
        // The mismatch is caught on the device before the old password is sent.
        assertEquals("新密码与确认密码不一致", toast())
        type(edit, R.id.etSureNewPwd, "new123")
        click(edit, R.id.tvSureEdit)
        waitToast("修改密码失败")
        // A rejected old password leaves the stored one unchanged.
        assertEquals("abc123", server.state.user("13800000001").password)
        type(edit, R.id.etOldPwd, "abc123")
        click(edit, R.id.tvSureEdit)
        waitToast("登录密码修改成功")
        assertTrue(edit.isFinishing)
        assertEquals("new123", server.state.user("13800000001").password)
    }

    @Test
    fun j10LogOutAndForcedLogOut() {
        loginAs("13800000001")
        val token = SPStaticUtils.getString("TOKEN")
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.design_bottom_sheet).selectedItemId = R.id.mineFragment
        // Waiting for the user's name shows that the Mine tab loaded the profile before logging
        // out.
        waitFor("mine logged in") { shownTexts(main).contains("张三") }
        val set = open(SetActivity::class.java)
        click(set, R.id.tvLogOut)
        waitFor("logged out") { SPStaticUtils.getString("TOKEN").isEmpty() }
        assertTrue(set.isFinishing)
        next(main, LogActivity::class.java)
        // Lets the Mine tab redraw after the login screen has been started.
        settle()
        assertTrue(show("Mine after log out", shownTexts(main)).contains("登录/注册"))
        // Logging out also ends the session on the server: it is no longer live, and its token now
        // gets code 2021.
        assertEquals(false, server.state.sessions[token]!!.live)
        assertEquals(2021, api("v1/user/my-info", "auth_token" to token)["code"])

        loginAs("13800000003") // forced: the server ends the session, the Mine tab's next call gets 2021
        // An end_ts of 0 lets the session lapse on the server without the app being told.
        server.state.sessions[SPStaticUtils.getString("TOKEN")]!!.end_ts = 0
        val again = open(MainActivity::class.java)
        val nav = again.findViewById<BottomNavigationView>(R.id.design_bottom_sheet)
        nav.selectedItemId = R.id.mineFragment
        // The Mine tab's request gets 2021, and the app responds by clearing TOKEN and opening the
        // login screen.
        waitFor("forced log out") { SPStaticUtils.getString("TOKEN").isEmpty() }
        next(again, LogActivity::class.java)
        settle()
        assertTrue(shownTexts(again).contains("登录/注册"))
    }
}
