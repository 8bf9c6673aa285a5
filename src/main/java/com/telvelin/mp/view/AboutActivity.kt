/*
 * Shows the installed version name, two H5 links under the stored "H5URL" base, and an update
 * check. initView asks the presenter for update info, and the presenter answers through
 * getUpdateInfo. That callback caches the AppEntity and both versions as numbers, and shows a dot
 * when the server version is higher. Tapping the update row compares the cached numbers, then
 * starts the download or shows a toast.
 */
package com.telvelin.mp.view

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.telvelin.mp.R
import com.telvelin.mp.api.UpdateVersion
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.contract.AboutContract
import com.telvelin.mp.presenter.AboutPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity

class AboutActivity : BaseMvpActivity<AboutContract.AboutView, AboutPstImpl>(), AboutContract.AboutView {
    private var appEntity :AppEntity? = null
    /**
     * Both version numbers start at 0. Until getUpdateInfo runs, the update row only shows the
     * toast, so appEntity is never dereferenced before it is set.
     */
    private var locVer :Long = 0
    private var serVer : Long = 0
    override fun initView(rootView: View) {
        val relaOut:RelativeLayout = findViewById(R.id.relaOut)
        setAppBarView(relaOut)
        val tvVersion :TextView = findViewById(R.id.tvVersion)
        tvVersion.text = "版本号 "+AppUtils.getAppVersionName()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_ptxy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relativeUpdate).setOnClickListener(this)
        getPresenter()!!.reqUpdateInfo()
    }

    override fun getLayoutId(): Int {
      return  R.layout.activity_about
    }

    override fun onError() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.imgBack -> {
                finish()
            }
            R.id.rl_ptxy ->{
                X5WebViewActivity.openH5(this,SPStaticUtils.getString("H5URL") +"/agreement")
            }
            R.id.rl_about ->{
                X5WebViewActivity.openH5(this,SPStaticUtils.getString("H5URL") + "/baipis?is_text=1")
            }
            R.id.relativeUpdate ->{
                if (serVer > locVer){
                    // Hands the cached entity's isforce (converted to text), intro, down_url and
                    // version to UpdateVersion.downLoad.
                    UpdateVersion().downLoad(this@AboutActivity,appEntity!!.isforce.toString(),appEntity!!.intro!!,appEntity!!.down_url!!,appEntity!!.version!!)
                }else{
                    ToastUtils.showShort("当前是最新版本")
                }

            }
        }
    }
    override fun getUpdateInfo(appEntity: AppEntity?) {
        // If the entity or its version is null, the !! below throws after appEntity has already
        // been replaced. serVer and locVer keep their previous values.
        this.appEntity = appEntity
        // The versions are compared part by part (Tools.versionNum), so "2.0.0" is newer than
        // "1.10.0". A non-digit part makes toLong throw.
        var serVersion = appEntity!!.version!!
        var locVersion = AppUtils.getAppVersionName()
        Log.i("http----locVersion", "："+"本地版本--"+locVersion+">>"+"最新版本--"+serVersion)
        serVer = Tools.versionNum(serVersion)
        locVer = Tools.versionNum(locVersion)
        // The dot is only ever made visible, never hidden again, so once shown it stays for this
        // activity instance.
        if (serVer > locVer){
            findViewById<TextView>(R.id.tvDot).visibility = View.VISIBLE
        }
    }
}
