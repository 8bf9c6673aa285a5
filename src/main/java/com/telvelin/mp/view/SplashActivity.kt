/*
 * Gates app launch behind a privacy agreement and one permission request, then starts the SDKs and
 * opens the next screen. A main-looper handler waits 500 ms and then checks the stored flags. If
 * the agreement flag is not set, it shows the agreement dialog. Once the agreement is accepted, on
 * Android M and later it asks for a permission group unless an earlier denial was stored. Every
 * accepting path ends in sucToActivity, which initializes the libraries and routes to the guide
 * page on first run or to MainActivity otherwise. Progress is kept in SPStaticUtils under AGREEXY,
 * ISREFUSEPERMISSION and ISFIRSTGO.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.SPStaticUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.previewlibrary.ZoomMediaLoader
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.ImagePreviewLoader
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.utils.UmInitConfig
import com.telvelin.mp.api.widget.CustomXyDialog
import com.telvelin.mp.model.contract.SplashContract
import com.telvelin.mp.presenter.SplashPstImpl
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tauth.Tencent
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.widget.permissionutil.PermissionManager

import io.microshow.rxffmpeg.RxFFmpegInvoke

import org.xutils.x

class SplashActivity : BaseMvpActivity<SplashContract.SplashView, SplashPstImpl>(), SplashContract.SplashView {

    /**
     * Private and never reassigned here, so STATEZB is always sent as 0.
     */
    private var state = 0
    /**
     * Assigned only in showXyPop; reading it before the dialog has been shown throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogExit: CustomXyDialog

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A missing or 0 AGREEXY means the agreement was never accepted, so the dialog is
            // shown again on each launch until it is.
            if (SPStaticUtils.getInt("AGREEXY", 0) <= 0) {
                showXyPop()
            } else {
                // Below M, permissions are granted at install time, so there is nothing to
                // request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val refuseState: Int = SPStaticUtils.getInt("ISREFUSEPERMISSION", 0)
                    // 0 (default) runs the request; 1, stored after a denial, goes straight on
                    // without asking again.
                    when (refuseState) {
                        0 -> checkPremission()
                        1 -> sucToActivity()
                    }
                } else {
                    sucToActivity()
                }
            }
        }
    }

    override fun initView(rootView: View) {
        if (SPStaticUtils.getInt("ADTYPE") == 1) {
            Tools.isSetAd(rootView, 0f)
        }
        // The message content is ignored; the delay only gives the splash layout 500 ms on screen
        // before any branching.
        handler.sendEmptyMessageDelayed(0, 500)
    }

    fun showXyPop() {
        dialogExit = CustomXyDialog(this, R.style.MyDialog, R.layout.pop_ysxy);
        dialogExit.showChooseDialog(object : CustomXyDialog.OnBtnClickListener {
            // Declining stores nothing and closes the splash, so the same dialog appears on the
            // next launch.
            override fun onCancelClick() {
                dialogExit.dismiss()
                finish()
            }

            override fun onOkClick() {
                // Saved before continuing so later launches skip the dialog; the branching that
                // follows repeats the handler's post-agreement path.
                SPStaticUtils.put("AGREEXY", 1)
                dialogExit.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val refuseState: Int = SPStaticUtils.getInt("ISREFUSEPERMISSION", 0)
                    when (refuseState) {
                        0 -> checkPremission()
                        1 -> sucToActivity()
                    }
                } else {
                    sucToActivity()
                }
            }

            override fun onUserXyClick() {
                X5WebViewActivity.openH5(this@SplashActivity, "https://m.host.example/agreement/service")
            }

            override fun onYsClick() {
                X5WebViewActivity.openH5(this@SplashActivity, "https://m.host.example/agreement/privacy")
            }

        })
        setFinishOnTouchOutside(false);
        dialogExit.show();
    }

    private fun sucToActivity() {
        SPStaticUtils.put("FLUSHHEAD", 0)

        //初始化ffmpeg
        RxFFmpegInvoke.getInstance().setDebug(true)
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())
        LiveEventBus.config()
        x.Ext.init(application);
        x.Ext.setDebug(false);

        // The third argument false turns off Bugly's debug mode.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        SPStaticUtils.put("SHOWTIME", 1)

        //极光初始化
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)

        //极光一键登录SDK初始化
        JVerificationInterface.setDebugMode(true)
        // The callback only logs the result code and message, so a failed initialization does not
        // stop navigation.
        JVerificationInterface.init(this) { code, result -> Log.e("lllll", "$code $result") }

        //友盟初始化
        UmInitConfig.UMinit(this)

        // Reached only after the agreement has been accepted, since every caller of sucToActivity
        // comes after that check or the OK click.
        Tencent.setIsPermissionGranted(true)
        if (SPStaticUtils.getInt("ISFIRSTGO", 0) <= 0) {
            // Written before starting the guide, so the guide page shows on the first successful
            // launch only.
            SPStaticUtils.put("ISFIRSTGO", 1)
            val intent = Intent(this, GuidePageActivity::class.java)
            intent.putExtra("STATEZB", state)
            startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("STATEZB", state)
            startActivity(intent)
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onError() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed, so the splash can only be left through sucToActivity or by declining
        // the agreement.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Both outcomes continue into the app. A denial stores ISREFUSEPERMISSION = 1 so later
     * launches skip the request. A grant stores nothing, so checkPremission is called again on the
     * next launch.
     */
    private fun checkPremission() {
        val map = hashMapOf<String, String>()
        val permissionID = "android.permission-group.STATE"
        map.put(permissionID, "用于获取电话识别码保护您的账号")
        PermissionManager.permission(
            this,
            object : PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {
                    sucToActivity()
                }

                override fun onDenied() {
                    SPStaticUtils.put("ISREFUSEPERMISSION", 1)
                    sucToActivity()
                }
            },
            permissionID
        )
    }
}
