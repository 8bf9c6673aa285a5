package com.telvelin.mp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/** Starts the API server replacement on a free port and points every base URL at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        SPStaticUtils.clear() // blankj keeps its SharedPreferences in a static cache across tests
        server = ApiServer.start(0)
        System.setProperty("mp.api.url", "http://127.0.0.1:${server.port()}/")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("mp.api.url")
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /** Points the OSS SDK's plain-HTTP requests at the server replacement, as a proxy. */
    fun ossThroughProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
    }

    /** Lets posted work, layout passes and short delays run. */
    fun settle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            settle(20)
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The texts a user sees on the screen, in layout order. */
    fun shownTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun shownTexts(activity: Activity) = shownTexts(activity.window.decorView)

    /** Prints what the screen shows, as the start command does for each screen it reaches. */
    fun show(name: String, texts: List<String>): List<String> {
        println("== $name ==")
        println(texts.joinToString(" | "))
        return texts
    }

    /** Logs a seed user in on the server and stores the session the way the login screens do. */
    @Suppress("UNCHECKED_CAST")
    fun loginAs(mobile: String, password: String = "abc123") {
        val f = hashMapOf("mobile" to mobile, "password" to password, "push_token" to "")
        f["sign"] = ApiServer.sign("v1/login/pass-login", f, "")
        val data = server.api("v1/login/pass-login", f)["data"] as Map<String, Any>
        val info = data["info"] as Map<String, Any>
        SPStaticUtils.put("TOKEN", data["auth_token"] as String)
        SPStaticUtils.put("KEYSTORE", info["k"] as String)
        SPStaticUtils.put("CODE", info["code"] as String)
        SPStaticUtils.put("MOBILE", info["mobile"] as String)
    }
}
