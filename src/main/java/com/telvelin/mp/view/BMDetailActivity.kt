/*
 * Shows one registration detail record that the presenter fetches, and fills one of two layout
 * sections depending on the record's type field. initView sets up the app bar and back button,
 * then asks the presenter for the record. The presenter answers through getBmDetail, which shows
 * the section that matches the type and fills it. Type "1" uses linearParent and type "2" uses
 * linearHou. Any other type leaves every view as the layout defined it.
 */
package com.telvelin.mp.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.BMDetailEntity
import com.telvelin.mp.model.contract.BMDetailContract
import com.telvelin.mp.presenter.BMDetailPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity

class BMDetailActivity : BaseMvpActivity<BMDetailContract.BMDetailView, BMDetailPstImpl>(), BMDetailContract.BMDetailView {
    override fun getLayoutId(): Int {
        return R.layout.activity_bmdetail
    }

    override fun initView(rootView: View) {
        val appBar = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(appBar)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // The presenter is nullable; when it is null no request is sent, so getBmDetail never runs
        // and the fields stay at their layout defaults.
        presenter?.reqBmDetail()
    }

    override fun onError() {
    }

    override fun getBmDetail(data: BMDetailEntity) {
        // Type "1" fills the fields shared by both sections (name, birthday, address, sex) plus
        // the education, phone and WeChat views that belong to the parent section.
        if(data.type == "1"){
            findViewById<LinearLayout>(R.id.linearParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearHou).visibility = View.GONE
            findViewById<TextView>(R.id.tvName).text = data.real_name
            findViewById<TextView>(R.id.tvBirthday).text = data.birthday
            findViewById<TextView>(R.id.tvDir).text  = data.address
            findViewById<TextView>(R.id.tvStudy).text = data.education
            findViewById<TextView>(R.id.tvPhone).text = data.phone
            findViewById<TextView>(R.id.tvWxNum).text = data.wechat
            // The sex code "1" shows 男 and "2" shows 女; any other code, including an empty one,
            // blanks the field rather than keeping its old text.
            findViewById<TextView>(R.id.tvSex).text = if(data.sex  == "1"){
                 "男"
            }else if(data.sex  == "2"){
                "女"
            }else{
                ""
            }
        }else if(data.type == "2"){
            // Type "2" reuses the shared name, birthday, address and sex views but writes
            // education, phone and WeChat to their own "Hou" ids inside the second section.
            findViewById<LinearLayout>(R.id.linearParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearHou).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvName).text = data.real_name
            findViewById<TextView>(R.id.tvBirthday).text = data.birthday
            findViewById<TextView>(R.id.tvDir).text  = data.address
            findViewById<TextView>(R.id.tvStudyHou).text = data.education
            findViewById<TextView>(R.id.tvSchool).text = data.school
            findViewById<TextView>(R.id.tvHobby).text = data.hobby
            findViewById<TextView>(R.id.tvHealthy).text = data.health
            findViewById<TextView>(R.id.tvHyState).text = data.marriage
            findViewById<TextView>(R.id.tvPhoneHou).text = data.phone
            findViewById<TextView>(R.id.tvWxNumHou).text = data.wechat
            // An empty description hides the whole scroll area so no blank box is left; tvMs is
            // still set afterwards, so its text always matches desc.
            findViewById<ScrollView>(R.id.scroll).visibility = if(data.desc.isEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvMs).text = data.desc
            findViewById<TextView>(R.id.tvSex).text = if(data.sex  == "1"){
                "男"
            }else if(data.sex  == "2"){
                "女"
            }else{
                ""
            }
        }
    }
}
