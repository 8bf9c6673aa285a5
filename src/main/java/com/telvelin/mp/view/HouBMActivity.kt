/*
 * Drives a registration form. It loads the user's profile into text views and lets the user pick
 * an education entry from a server-supplied list in a wheel dialog. It then validates the typed
 * contact and background fields and submits them through the presenter. TYPE and PHASE from the
 * intent are sent with both the list request and the submission. The presenter answers through
 * getUserInfo, getStudyRes and getBmRes, and a successful submission opens BMSucActivity with the
 * returned prompt.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.wheelview.StudyWheelDialog
import com.telvelin.mp.model.bean.BMSucEntity
import com.telvelin.mp.model.bean.BMUserInfo
import com.telvelin.mp.model.bean.XLEntity
import com.telvelin.mp.model.bean.XLItem
import com.telvelin.mp.model.contract.ParentBmContract
import com.telvelin.mp.presenter.ParentBmPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_houbm.*

class HouBMActivity : BaseMvpActivity<ParentBmContract.ParentBmView, ParentBmPstImpl>(),
    ParentBmContract.ParentBmView {
    
    override fun getUserInfo(data: BMUserInfo) {

        // Sex codes 1 and 2 map to the two labels; any other value leaves the field blank.
        tvName!!.text= data.real_name
        tvSex.text= when(data.sex){
            1-> "男"
            2-> "女"
            else -> ""
        }
        tvBirthday.text= data.birthday
        tvDir .text = data.address


    }

    override fun getStudyRes(data: XLEntity) {
        // With an empty list no dialog opens, so no education can be picked and submitting stops
        // at the education check.
        if (data.list.isNotEmpty()) createDialog(data.list)
    }

    override fun getBmRes(data: BMSucEntity) {
        // When status is false, this screen stays as it is.
        if (data.status){
            startActivity(Intent(this,BMSucActivity::class.java)
                .putExtra("PROMPT",data.prompt))
            finish()
        }
    }

    // Taken from intent extras; each stays empty when its extra is missing and is still sent.
    private var type = ""
    private var phase = ""
    // Set only by the dialog's OK button to the chosen item's id; submitting is refused while it
    // is empty.
    private var education = ""
    private var phone = ""
    // This field and those below are overwritten from the inputs on each submit tap.
    private var wechat = ""
    private var school = ""
    private var hobby = ""
    private var health = ""
    private var marriage = ""
    private var desc = ""

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        if (intent.hasExtra("TYPE")){
            type = intent.getStringExtra("TYPE")!!
        }
        if (intent.hasExtra("PHASE")){
            phase= intent.getStringExtra("PHASE")!!
        }


        imgBack.setOnClickListener {
            finish()
        }
        tvMs.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 200, so 37 characters shows "37/200"; it does not
                // limit input.
                tvInputNum.text = "${s.toString().length}/200"
            }
        })
        relaStudyHou.setOnClickListener {
            getPresenter()?.reqStudyList(type)
        }

        tvSureBm .setOnClickListener {
            // 后申请报名
            val token = SPStaticUtils.getString("TOKEN")
            // With no stored token, the user is sent to login before any field is read or checked.
            if (token.isEmpty()){
                startActivity(Intent(this@HouBMActivity, LogActivity::class.java))
                return@setOnClickListener
            }
            phone = etPhone .text.toString().trim()
            wechat = etWxNum .text.toString().trim()
            school = etSchool .text.toString().trim()
            hobby = etHobby .text.toString().trim()
            health = etHealthy .text.toString().trim()
            marriage = etHyState .text.toString().trim()
            desc = tvMs .text.toString().trim()

            // Checks run in order and stop at the first failure, so one tap shows one toast; a
            // 10-digit phone is rejected before education is checked.
            if (phone.length<11){
                ToastUtil(this,"手机号最小11位").show()
                return@setOnClickListener
            }
            if (education .isEmpty()){
                ToastUtil(this,"请选择学历").show()
                return@setOnClickListener
            }
            if (school.isEmpty()){
                ToastUtil(this,"请输入院校").show()
                return@setOnClickListener
            }
            if (health.isEmpty()){
                ToastUtil(this,"请输入身体状况").show()
                return@setOnClickListener
            }
            if (phone.isEmpty()){
                ToastUtil(this,"请填写手机号").show()
                return@setOnClickListener
            }
            if (wechat.isEmpty()){
                ToastUtil(this,"请填写微信号").show()
                return@setOnClickListener
            }

            // The argument order must match reqBmHou's parameters; every value except education is
            // a trimmed string.
            getPresenter()?.reqBmHou(phase,type, education , phone ,wechat ,school ,hobby ,health ,marriage ,desc)


        }


        // The profile request starts once during setup, whether or not the user taps anything.
        getPresenter()?.reqUserInfo()
    }

    private fun createDialog(list: List<XLItem>): StudyWheelDialog {
        // The dialog is shown first and then given its title, buttons and data.
        val studyDialog = StudyWheelDialog(this)
        studyDialog.show()
        studyDialog.setTitle("选择时间")
        studyDialog.setCancelButton(null)
        studyDialog.setOKButton(fun(view: View?, item: XLItem): Boolean {
            tvStudy.text = item.name
            // Stores the item's id for submission while the label shows its name.
            education = item.id
            return false
        })
        studyDialog.setCancelable(false)
        // The first item becomes the initial selection; getStudyRes calls this only with a
        // non-empty list.
        studyDialog.setDateArea(list[0] ,list)
        return studyDialog
    }

    //判断EditText是否可以垂直滚动
    fun canVerticalScroll(editText: EditText): Boolean {
        //滚动的距离
        val scrollY: Int = editText.getScrollY()
        //控件内容的总高度
        val scrollRange: Int = editText.getLayout().getHeight()
        //控件实际显示的高度
        val scrollExtent: Int =
            editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom()
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent
        return if (scrollDifference == 0) {
            false
        } else scrollY > 0 || scrollY < scrollDifference - 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_houbm
    }

    override fun onError() {

    }
}
