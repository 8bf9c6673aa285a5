/*
 * Settings screen that shows the app cache size, clears the cache and starts logout. Rows tied to
 * an account are shown only when a stored TOKEN is present. Cache clearing runs inside the click
 * listener, which then posts a message to the main-thread handler; that handler updates the size
 * label and shows a toast. Logout goes through the presenter, which answers in getLogOut by
 * blanking the stored credentials, broadcasting LOGOUT over LiveEventBus and closing the screen.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.blankj.utilcode.util.SPStaticUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.DataCleanManager
import com.telvelin.mp.api.widget.CustomDialog
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.contract.SetContract
import com.telvelin.mp.presenter.SetPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_set.*
import java.io.File

class SetActivity :
    BaseMvpActivity<SetContract.SetView, SetPstImpl>() , SetContract.SetView {
    override fun getLayoutId() = R.layout.activity_set

    lateinit var dialog:CustomDialog
    lateinit var dialogExit:CustomDialog

    // 274: 缓存清除成功, 275: 缓存清除异常
    private val handler = object : Handler(Looper.getMainLooper()) {
        // The message is posted from the clear-cache click listener on the main thread, so this
        // runs after the listener has returned rather than inside it.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                274->{
                    // The label is set to a fixed zero value instead of measuring the cache
                    // directory again.
                    tvCacheNum.text = "0.0KB"
                    ToastUtil(this@SetActivity, "缓存已清除").show()
                }
                275->{
                    if (::dialog.isInitialized) dialog.dismiss()
                    ToastUtil(this@SetActivity, "缓存清除异常").show()
                }
            }
        }
    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        val f: File = File(getCacheDir().getPath())
        try {
            // If measuring the cache throws, the label keeps whatever text the layout gave it.
            tvCacheNum.text = DataCleanManager.getCacheSize(f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //获取本地token
        val token = SPStaticUtils.getString("TOKEN")
        // An empty stored token counts as logged out, so the account settings, feedback and logout
        // rows and their dividers are hidden together.
        if (token.isEmpty()){
            relaZhSet.visibility = View.GONE
            viewOne.visibility = View.GONE
            relaQuesFk.visibility = View.GONE
            viewTwo.visibility = View.GONE
            tvLogOut.visibility = View.GONE
        }else{
            relaZhSet.visibility = View.VISIBLE
            viewOne.visibility = View.VISIBLE
            relaQuesFk.visibility = View.VISIBLE
            viewTwo.visibility = View.VISIBLE
            tvLogOut.visibility = View.VISIBLE
        }
        initListener()
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }
        relaZhSet.setOnClickListener {
            startActivity(Intent(this,AccountSetActivity::class.java))
        }
        relaQuesFk.setOnClickListener {
            startActivity(Intent(this,QueFkActivity::class.java))
        }

        tvLogOut.setOnClickListener {
            //退出登录接口
            presenter!!.reqLogOut()
        }

        relaClear.setOnClickListener{
            val msg = Message()
            try {
                // Clearing runs on the UI thread. Any exception selects the 275 message instead of
                // 274, so exactly one of the two messages is sent on each click.
                DataCleanManager.clearAllCache(applicationContext)
                msg.what = 274
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                msg.what = 275
            }
            handler.sendMessage(msg)
        }
        relaAboutMe.setOnClickListener {
            startActivity(Intent(this,AboutActivity::class.java))
        }
    }

    override fun onError() {
    }

    /**
     * Called by the presenter after reqLogOut succeeds. The keys are overwritten with "" rather
     * than removed, and initView treats that empty token as logged out the next time the screen
     * opens.
     */
    override fun getLogOut(data: Empty) {
        SPStaticUtils.put("TOKEN","")
        SPStaticUtils.put("KEYSTORE","")
        SPStaticUtils.put("CODE","")
        LiveEventBus.get<String>("LOGOUT").post("LOGOUT")
        finish()
    }

    override fun operate(status: Int) {
        super.operate(status)
        // When the base class reports status 2021, the same LOGOUT event is broadcast, but the
        // stored keys are left as they are.
        if (status==2021){
            LiveEventBus.get<String>("LOGOUT").post("LOGOUT")
            finish()
        }
    }
}
