/*
 * Shown after registration succeeds, with two exits: open the main screen and announce a login, or
 * open password setup.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity

class RegSucActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_regsuc
    }

    override fun initView(rootView: View) {
        findViewById<TextView>(R.id.tvGoMain).setOnClickListener {
            val mainIntent = Intent(this@RegSucActivity,MainActivity::class.java)
            mainIntent.putExtra("FLAG",1)
            startActivity(mainIntent)

            // Posts "LOGIN" on the "LOGIN" channel after the main screen starts, then closes this
            // screen.
            LiveEventBus.get<String>("LOGIN").post("LOGIN")
            finish()
        }

        findViewById<TextView>(R.id.tvSetPwd).setOnClickListener {
            startActivity(Intent(this@RegSucActivity,SetPwdActivity::class.java).putExtra("GOSETPWD",1))
        }
    }

    override fun onError() {

    }

    /**
     * Does not call super, so the back key does nothing and the user leaves only through the two
     * buttons.
     */
    override fun onBackPressed() {

    }
}
