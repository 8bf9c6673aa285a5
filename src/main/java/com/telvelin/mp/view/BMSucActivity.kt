/*
 * Confirmation screen that shows optional PROMPT text from its intent. Its back button posts a
 * FLUSHTKZC event on LiveEventBus, opens MainActivity with FLAG 4 and then closes itself.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.sylaren.baseui.activity.BaseActivity

class BMSucActivity :BaseActivity(){
    private var ts = ""

    override fun getLayoutId(): Int {
       return R.layout.activity_bmsuc
    }

    override fun initView(rootView: View) {
        // Without a PROMPT extra, ts stays an empty string, so tvTwo is shown blank.
        if(intent.hasExtra("PROMPT")){
            ts = intent.getStringExtra("PROMPT")!!
        }
        findViewById<TextView>(R.id.tvTwo).text = ts
        findViewById<TextView>(R.id.tvBack).setOnClickListener(){
            LiveEventBus.get<String>("FLUSHTKZC").post("FLUSHTKZC")
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("FLAG",4)
            startActivity(intent)
            finish()
        }
    }

    override fun onError() {
        TODO("Not yet implemented")
    }

}
