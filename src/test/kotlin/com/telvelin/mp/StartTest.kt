/*
 * Drives the app's launch path under Robolectric: SplashActivity, then on a first run the privacy
 * dialog, the permission request, the three guide pages and every bottom tab of MainActivity. The
 * splash helper builds the activity and moves the main looper clock on 600 ms before any test
 * looks at it. acceptPrivacyAndGrant and openMain carry the first-run test from the dialog through
 * to a loaded home screen. The other two tests start from the same splash helper. One sets three
 * preference flags first and expects no dialog and a direct start of MainActivity. The other
 * cancels the dialog and expects splash to finish without starting anything.
 */
package com.telvelin.mp

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.stx.xhb.androidx.XBanner
import com.telvelin.mp.view.GuidePageActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The start: the launcher as Android starts it, printing what each screen shows (README: start command). */
class StartTest : ServerTest() {
    /**
     * Robolectric's main looper is paused, so only tasks due within these 600 ms run; work the
     * splash posts with a longer delay would not have happened when the tests look for the dialog
     * or the next intent.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().also {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Robolectric records a permission request but never answers it, so this grants the
     * permissions in the shadow application and then calls onRequestPermissionsResult itself.
     * IntArray(size) is all zeros, and 0 is PERMISSION_GRANTED, so every asked permission is
     * reported as granted.
     */
    private fun acceptPrivacyAndGrant(splash: SplashActivity) {
        val dialog = ShadowDialog.getLatestDialog()
        show("SplashActivity: privacy dialog", shownTexts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        // Runs whatever the agree click posted; the permission request is only recorded after
        // this.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(splash).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_PHONE_STATE))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns only after the H5URL preference is non-empty; the test treats that as the sign that
     * home data has arrived.
     */
    private fun openMain(intent: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("home data") { SPStaticUtils.getString("H5URL").isNotEmpty() }
        return main
    }

    @Test
    fun firstRunShowsPrivacyThenGuideThenHomeTabs() {
        val splash = splash().get()
        acceptPrivacyAndGrant(splash)
        // nextStartedActivity removes the intent from the queue, and the same intent is passed on
        // to build the guide, so its extras reach it.
        val guideIntent = shadowOf(splash).nextStartedActivity
        assertEquals(GuidePageActivity::class.java.name, guideIntent.component!!.className)
        assertTrue(splash.isFinishing)

        val guide = Robolectric.buildActivity(GuidePageActivity::class.java, guideIntent).setup().get()
        // The banner's first child is used as its ViewPager. Pages are switched without smooth
        // scroll, and settle runs after each switch so the page's texts are in place before they
        // are printed.
        val pager = guide.findViewById<XBanner>(R.id.banner).getChildAt(0) as ViewPager
        settle()
        for (page in 0 until 3) {
            pager.setCurrentItem(page, false)
            settle()
            show("GuidePageActivity page ${page + 1}", shownTexts(guide))
        }
        val entry = guide.findViewById<View>(R.id.btn_entry)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        val mainIntent = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)

        val main = openMain(mainIntent)
        val nav = main.findViewById<BottomNavigationView>(R.id.design_bottom_sheet)
        val home = show("MainActivity: home tab", shownTexts(main))
        // The count is the number of server users with is_book 1; with two such users the home tab
        // must contain "登记总人数·2".
        assertTrue(home.toString(), home.contains("登记总人数·" + server.state.users.count { it.is_book == 1 }))
        val article = server.state.articles[0].title
        assertTrue(home.toString(), home.contains(article))
        // mapOf keeps insertion order, so mainFragment is selected last. After the mine tab, the
        // home article must show again.
        val expected = mapOf(R.id.manFragment to article, R.id.tkzcFragment to "北京市",
            R.id.mineFragment to "登录/注册", R.id.mainFragment to article)
        for ((tab, text) in expected) {
            nav.selectedItemId = tab
            // Each tab may load asynchronously, so this waits for its expected text before
            // printing, labelled with the tab's resource entry name.
            waitFor("tab ${main.resources.getResourceEntryName(tab)}") { shownTexts(main).contains(text) }
            show("MainActivity: tab ${main.resources.getResourceEntryName(tab)}", shownTexts(main))
        }
    }

    @Test
    fun laterRunSkipsDialogAndGuide() {
        SPStaticUtils.put("AGREEXY", 1)
        SPStaticUtils.put("ISFIRSTGO", 1)
        SPStaticUtils.put("ISREFUSEPERMISSION", 1)
        val splash = splash().get()
        // No dialog at all may have been shown during this test.
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningThePrivacyDialogClosesTheApp() {
        val splash = splash().get()
        // Cancel is the only action; nothing is granted and the looper is not idled.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancle).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
