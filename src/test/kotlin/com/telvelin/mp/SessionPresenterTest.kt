/*
 * Drives the registration and password-login presenters directly against the test server, with no
 * activity, through one recording view that implements both view contracts. Each presenter is
 * attached to the same Views object, its request is fired, and the test waits on the field that
 * the matching callback fills. The first test reads the issued SMS code from the server state and
 * checks that the new session exists there. The second checks that a rejected password arrives as
 * one toast plus an operate status and leaves no token stored.
 */
package com.telvelin.mp

import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.LogEntity
import com.telvelin.mp.model.contract.LogContract
import com.telvelin.mp.model.contract.RegContract
import com.telvelin.mp.presenter.LogPstImpl
import com.telvelin.mp.presenter.RegPstImpl
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class SessionPresenterTest : ServerTest() {
    /** Records what the presenters hand to their view. */
    class Views : RegContract.RegView, LogContract.LogView {
        var code: Empty? = null
        var session: LogEntity? = null
        val toasts = ArrayList<String>()
        val codes = ArrayList<Int>()
        /**
         * Each show call adds one and hideWaitDialog subtracts one, so zero at the end means every
         * wait dialog that opened was closed again.
         */
        var waiting = 0
        override fun getPhoneCode(data: Empty) { code = data }
        override fun getRegInfo(data: LogEntity) { session = data }
        override fun getLogInfo(data: LogEntity) { session = data }
        override fun getSmsOpen(data: EmptyEntity) {}
        override fun getOneLogInfo(data: LogEntity, isLog: Boolean) {}
        override fun getZxCheck(data: EmptyEntity) {}
        override fun getFqZxRes(data: EmptyEntity, isOneLog: Boolean) {}
        override fun showWaitDialog() { waiting++ }
        override fun showWaitDialog(msg: String) { waiting++ }
        override fun hideWaitDialog() { waiting-- }
        override fun showToast(msg: String) { toasts.add(msg) }
        override fun operate(status: Int) { codes.add(status) }
    }

    @Test
    fun registerWithIssuedCodeThenLogInWithPassword() {
        val views = Views()
        val reg = RegPstImpl().apply { attachView(views) }
        reg.reqPhoneCode("13900000009")
        waitFor("sms code") { views.code != null }
        // The code is read from the server's SMS map under purpose:mobile, which is the key the
        // request above filled.
        val code = server.state.sms["register:13900000009"]!!
        reg.reqRegInfo("13900000009", "pw1234", code, "", "")
        waitFor("register") { views.session != null }
        assertEquals("13900000009", views.session!!.info.mobile)

        // Cleared so that the login wait below cannot pass on the session left over from
        // registration.
        views.session = null
        val log = LogPstImpl().apply { attachView(views) }
        log.reqPwdLog("13900000009", "pw1234", "")
        waitFor("login") { views.session != null }
        val session = server.state.sessions[views.session!!.auth_token]
        assertNotNull(session)
        assertEquals(session!!.k, views.session!!.info.k)
        assertEquals(0, views.waiting)
        assertEquals(listOf<String>(), views.toasts)
    }

    @Test
    fun wrongPasswordReachesToastAndOperate() {
        val views = Views()
        val log = LogPstImpl().apply { attachView(views) }
        log.reqPwdLog("13800000001", "wrong", "")
        waitFor("error") { views.codes.isNotEmpty() }
        assertEquals(listOf("账号或密码错误"), views.toasts)
        assertEquals(listOf(400), views.codes)
        assertEquals(null, views.session)
        assertEquals("", SPStaticUtils.getString("TOKEN"))
    }
}
