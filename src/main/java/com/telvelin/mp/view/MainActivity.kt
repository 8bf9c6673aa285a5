/*
 * Hosts the four bottom-tab screens and, at startup, drives the home-data request and the in-app
 * update check. initView adds all tab fragments into R.id.container once, and each tab switch goes
 * through showCurrentFragment, which records currentIndex (kept across recreation) and has
 * FragmentUtils show one fragment and hide the rest. The presenter's reqMainInfo answer arrives in
 * getMainInfo, which on a non-refresh answer asks for update info. getUpdateInfo then decides
 * whether to call UpdateVersion.downLoad, detouring through the install-unknown-apps permission on
 * API 26–29. That detour shares PermissionCode across the permission callback, the settings screen
 * and the retry, and onActivityResult replays the update decision from the appEntity stored by
 * getUpdateInfo.
 */
package com.telvelin.mp.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.UpdateVersion
import com.telvelin.mp.api.utils.IsNullOrEmpty
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.widget.CustomMainDialog
import com.telvelin.mp.api.widget.CustomMainTimeDialog
import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.MainInfoEntity
import com.telvelin.mp.model.contract.MainContract
import com.telvelin.mp.presenter.MainPstImpl
import com.telvelin.mp.view.fragment.MainFragment
import com.telvelin.mp.view.fragment.ManFragment
import com.telvelin.mp.view.fragment.MineFragment
import com.telvelin.mp.view.fragment.TKZCFragment
import com.sylaren.baseui.activity.BaseMvpActivity
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseMvpActivity<MainContract.MainView, MainPstImpl>(),
    MainContract.MainView, EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    /**
     * One request code serves both the REQUEST_INSTALL_PACKAGES request and the unknown-sources
     * settings screen. onPermissionsDenied and onActivityResult each recognise the update flow by
     * comparing against it.
     */
    private val PermissionCode: Int = 10086
    private val mainFragment = MainFragment.newInstance()
    private val manFragment = ManFragment.newInstance()
    private val tkzcFragment = TKZCFragment.newInstance()

    private val mineFragment = MineFragment.newInstance()

    /**
     * The list order is the tab index used everywhere else: 0 home, 1 man, 2 tkzc, 3 mine. The
     * menu handler, changeChannel and onNewIntent pass these positions to showCurrentFragment, so
     * reordering the list changes which screen each tab shows.
     */
    private val tabFragments = mutableListOf<Fragment>(
        mainFragment,
        manFragment,
        tkzcFragment,
        mineFragment
    )
    /**
     * Index into tabFragments of the visible tab. showCurrentFragment writes it, it is saved under
     * "curIndex" and read back in onCreate, and FragmentUtils.add receives it as the fragment to
     * show first.
     */
    private var currentIndex = 0
    // Registered in initView and unregistered in onDestroy, so no listener outlives its activity.
    private var appStatusListener: Utils.OnAppStatusChangedListener? = null
    /**
     * Holds the last update info from getUpdateInfo, which onActivityResult reads with !!. The
     * settings screen that leads there is opened only through showSurePopBtn after a
     * PermissionCode denial, and that request is only made once this field has been set.
     */
    private var appEntity: AppEntity? = null
    private var mSurePopupWindow: PopupWindow? = null
    /**
     * flushMainInfo sets this and nothing in this class clears it. Once a refresh has been
     * requested, later getMainInfo answers, including those triggered by LOGIN, only pass data to
     * mainFragment and skip the update check and popups.
     */
    private var isFlush = false
    private var customMainDialog: CustomMainDialog? = null
    private var customTimeDialog: CustomMainTimeDialog? = null
    // 1 首页
    //4 添卡中心
    //5 登录失效
    //6 我的
    private var flag = 1


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)


        // Only logs the screen size; metric is not used for anything else.
        Log.e("lllll", "${metric.widthPixels}*${metric.heightPixels}")
        // Restores the tab that was visible before the activity was recreated; onSaveInstanceState
        // writes the same key.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("curIndex")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("curIndex", currentIndex)
    }

    override fun initView(rootView: View) {

        // The push registration ID is stored once. While IsNullOrEmpty reports the stored value as
        // missing, the lookup repeats on each initView, so an ID that was not yet available is
        // picked up on a later start.
        if (IsNullOrEmpty.isNullOrEmpty(SPStaticUtils.getString("PUSHID"))) {
            val id = JPushInterface.getRegistrationID(this)
            SPStaticUtils.put("PUSHID", id)
        }

        // Adds all four fragments to R.id.container in one call and shows only the one at
        // currentIndex. After that, switching tabs is just show/hide, and each fragment keeps its
        // own state.
        FragmentUtils.add(
            supportFragmentManager,
            tabFragments,
            R.id.container,
            currentIndex
        )
        // A null tint keeps the mipmap icons' own colours. The selected look comes from swapping
        // in the *_hover drawables, not from tinting.
        design_bottom_sheet.setItemIconTintList(null)
        // Each selection first resets all four icons to their defaults, then sets the hover icon
        // on the chosen item and shows the matching tabFragments index. Returning true marks the
        // item selected; false, for an unknown id, leaves the selection unchanged.
        design_bottom_sheet.setOnNavigationItemSelectedListener { menuItem ->
            resetToDefaultIcon()
            when (menuItem.itemId) {
                R.id.mainFragment -> {
                    menuItem.setIcon(getDrawable(R.mipmap.home_hover))
                    showCurrentFragment(0)
                    true
                }
                R.id.manFragment -> {
                    // Every switch to a tab other than home sets mainFragment.isChangeTag, but
                    // selecting home does not change it in this handler.
                    mainFragment.isChangeTag = true
                    menuItem.setIcon(getDrawable(R.mipmap.mantab_hover))
                    showCurrentFragment(1)
                    true
                }
                //我的
                R.id.mineFragment -> {
                    mainFragment.isChangeTag = true
                    menuItem.setIcon(getDrawable(R.mipmap.me_hover))
                    showCurrentFragment(3)
                    true
                }
                //添卡中心
                R.id.tkzcFragment -> {
                    mainFragment.isChangeTag = true
                    menuItem.setIcon(getDrawable(R.mipmap.tian_hover))
                    showCurrentFragment(2)
                    true
                }

                else -> {
                    false
                }
            }
        }



        // The also block stores the same instance in appStatusListener before it is registered, so
        // onDestroy can unregister exactly that object. Of its callbacks, onForeground only logs
        // and onBackground does nothing.
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity?) {
                // 在前台
                Log.e("lllllll", "回到前台")
            }

            override fun onBackground(activity: Activity?) {
                // 在后台


            }
        }.also { appStatusListener = it })

        // First home-data request. Its answer arrives in getMainInfo, which also starts the update
        // check.
        getPresenter()?.reqMainInfo()

        // Passing this as lifecycle owner ties the subscription to the activity. Each "LOGIN"
        // message re-requests home data, and getMainInfo then repeats its update check and popups
        // unless isFlush is set.
        LiveEventBus.get("LOGIN", String::class.java).observe(this, {
            if (it == "LOGIN") { //登錄
                getPresenter()?.reqMainInfo()
            }
        })


    }

    /**
     * Entry point for a refresh of home data. Setting isFlush before the request makes getMainInfo
     * skip the update check and popups for this answer and every later one.
     */
    fun flushMainInfo() {
        isFlush = true
        getPresenter()?.reqMainInfo()
    }

    override fun onResume() {
        super.onResume()


    }

    /**
     * Only changes which fragment is visible and records the index. It does not touch the bottom
     * bar's icons or selection, so callers reset and set those themselves.
     */
    private fun showCurrentFragment(index: Int) {
        currentIndex = index
        FragmentUtils.showHide(index, tabFragments)
    }

    override fun onError() {

    }

    override fun onBackPressed() {
        // The video player sees the back press first; the activity handles it only when the player
        // does not consume it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }


    /**
     * Lets other code switch to tab 1 or 2 by resetting the icons, setting the hover icon, moving
     * the menu selection and showing the fragment. Any other index, for example 3, only resets the
     * icons and leaves the current fragment shown.
     */
    fun changeChannel(index: Int) {
        resetToDefaultIcon()
        when (index) {
            1 -> {
                design_bottom_sheet.getMenu().findItem(R.id.manFragment)
                    .setIcon(getDrawable(R.mipmap.mantab_hover))
                design_bottom_sheet.setSelectedItemId(R.id.manFragment)
                showCurrentFragment(1)
            }
            2 -> {
                design_bottom_sheet.getMenu().findItem(R.id.tkzcFragment)
                    .setIcon(getDrawable(R.mipmap.tian_hover))
                design_bottom_sheet.setSelectedItemId(R.id.tkzcFragment)
                showCurrentFragment(2)
            }
        }
    }

    /**
     * Puts all four menu items back to their non-hover drawables. Every tab change calls this
     * before setting one hover icon, so only one item looks selected.
     */
    fun resetToDefaultIcon() {
        design_bottom_sheet.getMenu().findItem(R.id.mainFragment)
            .setIcon(getDrawable(R.mipmap.home))
        design_bottom_sheet.getMenu().findItem(R.id.manFragment)
            .setIcon(getDrawable(R.mipmap.man))
        design_bottom_sheet.getMenu().findItem(R.id.tkzcFragment)
            .setIcon(getDrawable(R.mipmap.tian))
        design_bottom_sheet.getMenu().findItem(R.id.mineFragment)
            .setIcon(getDrawable(R.mipmap.me))

    }

    /**
     * 版本更新数据返回
     */
    override fun getUpdateInfo(appEntity: AppEntity?) {
        // Stored before any check so that onActivityResult can repeat the same decision after the
        // settings screen. The method requires a non-null appEntity with a non-null version, since
        // both are read with !!.
        this.appEntity = appEntity

        // The server and installed versions are compared part by part (Tools.versionNum), so
        // "1.10.0" is newer than "1.9.0". Any other non-digit character makes toLong throw.
        var serVersion: Long = Tools.versionNum(appEntity!!.version!!)//最新版本
        // Only a strictly greater server value leads anywhere. Equal or lower values, such as
        // after the user has already updated, fall through with no action.
        var localVersion: Long = Tools.versionNum(AppUtils.getAppVersionName())//本地版本

        Log.i(
            "http----locVersion",
            "：本地版本--$localVersion" + ">>" + "最新版本--" + serVersion + "    " + appEntity.intro!!
        )

        //本地版本小于最新版本，则提示更新
        if (serVersion > localVersion) {
            //Android 8.0+,增加了“安装未知应用程序”权限
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.Q) {
                // On API 26 through 29 the install-unknown-apps grant is checked first. Without it
                // nothing is downloaded here; the permission is requested instead, and a denial is
                // handled in onPermissionsDenied.
                val canRequest = this.packageManager.canRequestPackageInstalls()
                if (canRequest) {
                    //FLAG 1//强制更新  0//不强制更新、 没有版本更新信息
                    if (!StringUtils.isEmpty(appEntity.isforce.toString())) {
                        // This decision is shared by all three update paths. isforce 1 always
                        // calls downLoad. isforce 0 calls it only when is_hidden is 1 and either
                        // FirstUpdate is not above 0 or the stored VersionName differs from the
                        // server version. Any other isforce or is_hidden value shows nothing.
                        // Example: isforce 0, is_hidden 1, FirstUpdate 1, VersionName "2.1.0" and
                        // server "2.1.0" give no dialog.
                        when (appEntity.isforce) {
                            1 -> {
                                val updateVersion: UpdateVersion = UpdateVersion()
                                updateVersion.downLoad(
                                    this,
                                    appEntity.isforce.toString(),
                                    appEntity.intro!!,
                                    appEntity.down_url!!,
                                    appEntity.version!!
                                )
                            }
                            0 -> {
                                if (appEntity.is_hidden == 1) {
                                    if (SPStaticUtils.getInt("FirstUpdate", 0) > 0) {
                                        if (SPStaticUtils.getString("VersionName", "") != appEntity.version) {
                                            val updateVersion: UpdateVersion = UpdateVersion()
                                            updateVersion.downLoad(
                                                this,
                                                appEntity.isforce.toString(),
                                                appEntity.intro!!,
                                                appEntity.down_url!!,
                                                appEntity.version!!
                                            )
                                        }
                                    } else {
                                        val updateVersion: UpdateVersion = UpdateVersion()
                                        updateVersion.downLoad(
                                            this,
                                            appEntity.isforce.toString(),
                                            appEntity.intro!!,
                                            appEntity.down_url!!,
                                            appEntity.version!!
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //权限还没有授予，需要在这里写申请权限的代码
                    EasyPermissions.requestPermissions(
                        this,
                        "安装app需要您勾选允许安装未知应用权限",
                        PermissionCode, Manifest.permission.REQUEST_INSTALL_PACKAGES
                    )
                }
            } else {
                //版本小于8.0或不低于11
                if (!StringUtils.isEmpty(appEntity.isforce.toString())) {
                    // Below API 26, or from API 30 on, the install grant is not checked here, and
                    // the same isforce/is_hidden decision runs directly.
                    when (appEntity.isforce) {
                        1 -> {
                            val updateVersion: UpdateVersion = UpdateVersion()
                            updateVersion.downLoad(
                                this,
                                appEntity.isforce.toString(),
                                appEntity.intro!!,
                                appEntity.down_url!!,
                                appEntity.version!!
                            )
                        }
                        0 -> {
                            if (appEntity.is_hidden == 1) {
                                if (SPStaticUtils.getInt("FirstUpdate", 0) > 0) {
                                    if (SPStaticUtils.getString("VersionName") != appEntity.version) {
                                        val updateVersion: UpdateVersion = UpdateVersion()
                                        updateVersion.downLoad(
                                            this,
                                            appEntity.isforce.toString(),
                                            appEntity.intro!!,
                                            appEntity.down_url!!,
                                            appEntity.version!!
                                        )
                                    }
                                } else {
                                    val updateVersion: UpdateVersion = UpdateVersion()
                                    updateVersion.downLoad(
                                        this,
                                        appEntity.isforce.toString(),
                                        appEntity.intro!!,
                                        appEntity.down_url!!,
                                        appEntity.version!!
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 主页数据返回
     */
    override fun getMainInfo(data: MainInfoEntity?) {
        // The H5 URL is stored on every answer, refresh or not, before anything else; data must be
        // non-null.
        SPStaticUtils.put("H5URL", data!!.url)
        if (!isFlush) {
            // The update check runs only on non-refresh answers, and its result arrives in
            // getUpdateInfo.
            getPresenter()?.reqUpdateInfo()

            // Popups appear only while SHOWTIME is stored as 1. With bounced.seconds 0, the end
            // dialog shows message_tips and message_act. With, say, 30 seconds and status 1, the
            // timed dialog gets 30. A nonzero seconds value with any other status shows nothing.
            if (SPStaticUtils.getInt("SHOWTIME") == 1) {
                if (data.bounced.seconds == 0) {
                    showEndPop(data.bounced.message_tips, data.bounced.message_act)
                } else {
                    if (data.bounced.status == 1) {
                        showTimePop(data.bounced.seconds)
                    }
                }
            }
        }
        // mainFragment receives the data on every answer, refreshes included.
        mainFragment.mainInfo(data)
    }

    override fun getBindYqRes(data: BindEntity) {
        TODO("Not yet implemented")
    }

    override fun getDmList(data: MutableList<DmEntity>) {
        TODO("Not yet implemented")
    }

    override fun getMsgTips(data: MainInfoEntity.NoticeItem) {
        TODO("Not yet implemented")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions handles the request result.
        //将结果转发给 EasyPermissions 在对应的Activity中重写。
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )

    }

    //成功授予了某些（可能不是全部）权限时回调。
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    //某些权限被拒绝。
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A denial of the install grant requested for an update opens the custom popup, which
        // leads to the system settings screen. Other request codes fall back to EasyPermissions'
        // app-settings dialog, and only when some permission was permanently denied.
        if (requestCode == PermissionCode) {
            showSurePopBtn()
        } else {
            // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
            // This will display a dialog directing them to enable the permission in app settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this).build().show()
            }
        }
    }

    //跳转原生的安装权限界面 打开未知来源界面
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        val packageURI = Uri.parse("package:$packageName")
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES with a package: URI opens this app's own entry in the
        // install-unknown-apps settings. Starting it for a result with PermissionCode routes the
        // return to onActivityResult.
        val intent =
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        startActivityForResult(
            intent,
            PermissionCode
        ) //打开安全设置
        /**
         * 启动系统的设置界面，用户手动开启
         */
    }

    //申请权限提示弹框
    private fun showSurePopBtn() {
        // A new view and popup are built on each call and stored in mSurePopupWindow, which the
        // submit click below dismisses after opening the settings screen on API 26 and up.
        val mSureContentView = View.inflate(this, R.layout.permission_dialog, null)
        mSureContentView.isFocusable = true
        mSureContentView.findViewById<TextView>(R.id.submit).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startInstallPermissionSettingActivity()
            }
            mSurePopupWindow!!.dismiss()
        }

        // Consumes every key event reaching the linear container.
        mSureContentView.findViewById<LinearLayout>(R.id.linear).setOnKeyListener { v, keyCode, event ->
            true
        }


        mSurePopupWindow = PopupWindow(
            mSureContentView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, true
        )
        mSurePopupWindow!!.isFocusable = false

        // Dismissal restores full window alpha, undoing the 0.5 dim applied just below before the
        // popup is shown.
        mSurePopupWindow!!.setOnDismissListener {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = 0.5f
        window.attributes = lp
        mSurePopupWindow!!.showAtLocation(mSureContentView, Gravity.CENTER, 0, 0)
        mSurePopupWindow!!.update()
    }

    /**
     * 安装权限界面操作后回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the settings screen started with PermissionCode is handled. RESULT_OK repeats the
        // isforce decision using the stored appEntity. RESULT_CANCELED asks for the permission
        // again, and another denial brings the popup back.
        if (requestCode == PermissionCode) { //安装权限界面操作后回调
            when (resultCode) {
                RESULT_OK -> { // 若用户同意了授权
                    //调用更新逻辑
                    //FLAG 1//强制更新  0//不强制更新、 没有版本更新信息
                    if (!StringUtils.isEmpty(appEntity!!.isforce.toString())) {
                        when (appEntity!!.isforce) {
                            1 -> {
                                val updateVersion: UpdateVersion = UpdateVersion()
                                updateVersion.downLoad(
                                    this,
                                    appEntity!!.isforce.toString(),
                                    appEntity!!.intro!!,
                                    appEntity!!.down_url!!,
                                    appEntity!!.version!!
                                )
                            }
                            0 -> {
                                if (appEntity!!.is_hidden == 1) {
                                    if (SPStaticUtils.getInt("FirstUpdate", 0) > 0) {
                                        // Same outcome as the nested checks in getUpdateInfo,
                                        // written as an early return: nothing is shown when
                                        // FirstUpdate is above 0 and the stored VersionName
                                        // already equals the server version.
                                        if (SPStaticUtils.getString("VersionName", "") == appEntity!!.version) {
                                            return
                                        }
                                    }
                                    val updateVersion: UpdateVersion = UpdateVersion()
                                    updateVersion.downLoad(
                                        this,
                                        appEntity!!.isforce.toString(),
                                        appEntity!!.intro!!,
                                        appEntity!!.down_url!!,
                                        appEntity!!.version!!
                                    )
                                }
                            }
                        }
                    }
                }
                RESULT_CANCELED -> { // 若用户拒绝了授权
                    EasyPermissions.requestPermissions(
                        this,
                        "安装app需要您勾选允许安装未知应用权限",
                        PermissionCode, Manifest.permission.REQUEST_INSTALL_PACKAGES
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // intent must be non-null. flag is a field that starts at 1, so an intent without "FLAG"
        // repeats the previous target; values other than 1, 4, 5 and 6 change nothing.
        if (intent!!.hasExtra("FLAG")) {
            flag = intent.getIntExtra("FLAG", 0)
        }

        // Each case resets the icons, shows the fragment and marks the menu item selected. 4 opens
        // tkzc (index 2), 5 and 6 both open mine (index 3), and only 5 also posts "LOGOUT" on
        // LiveEventBus for other observers.
        when (flag) {
            1 -> {
                resetToDefaultIcon()
                showCurrentFragment(0)
                design_bottom_sheet.setSelectedItemId(R.id.mainFragment)
            }

            4 -> {
                resetToDefaultIcon()
                showCurrentFragment(2)
                design_bottom_sheet.setSelectedItemId(R.id.tkzcFragment)
            }
            5 -> {
                resetToDefaultIcon()
                showCurrentFragment(3)
                design_bottom_sheet.setSelectedItemId(R.id.mineFragment)
                LiveEventBus.get<String>("LOGOUT").post("LOGOUT")
            }
            6 -> {
                resetToDefaultIcon()
                showCurrentFragment(3)
                design_bottom_sheet.setSelectedItemId(R.id.mineFragment)
            }
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {

    }

    override fun onRationaleDenied(requestCode: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the exact instance stored in initView; when initView never ran the field is
        // null and nothing happens.
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to the video player first (as in onBackPressed), then to
        // Tools.exitBy2Click, and is not passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true stops a press the player already consumed from reaching the
            // double-click exit logic.
            if (NiceVideoPlayerManager.instance().onBackPressd()) return true
            Tools.exitBy2Click(this)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds a new CustomMainDialog with the popup texts, and its choose callback dismisses it.
     * Unlike showTimePop it leaves SHOWTIME unchanged, so the end popup returns on each
     * non-refresh home-data answer while SHOWTIME stays 1.
     */
    fun showEndPop(cont: String, ts: String) {
        customMainDialog = CustomMainDialog(this, R.style.MyDialog, R.layout.pop_main, cont, ts)
        customMainDialog!!.showChooseDialog {
            customMainDialog!!.dismiss()
        }
        setFinishOnTouchOutside(false)
        customMainDialog!!.show()

    }


    /**
     * syTime is bounced.seconds from getMainInfo. Confirming writes SHOWTIME 0 before dismissing,
     * which turns off both popups for later getMainInfo answers.
     */
    fun showTimePop(syTime: Int) {
        customTimeDialog =
            CustomMainTimeDialog(this, R.style.MyDialog, R.layout.pop_maintime, syTime)
        customTimeDialog!!.showChooseDialog {
            SPStaticUtils.put("SHOWTIME", 0)
            customTimeDialog!!.dismiss()
        }
        setFinishOnTouchOutside(false)
        customTimeDialog!!.show()
    }


}
