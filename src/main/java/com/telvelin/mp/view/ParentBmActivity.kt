/*
 * A parent sign-up form that submits the chosen education, phone and WeChat ID together with the
 * "TYPE" and "PHASE" extras. On start it asks the presenter for the user's profile, which
 * getUserInfo shows in fixed fields. Tapping relaStudy fetches an education list, and getStudyRes
 * opens a wheel dialog whose OK button stores the chosen id in education. Submitting checks for a
 * saved token and validates the fields before calling reqBm. A successful reply in getBmRes opens
 * BMSucActivity and closes this screen.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.view.View
import android.widget.TextView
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
import kotlinx.android.synthetic.main.activity_parentbm.*

class ParentBmActivity : BaseMvpActivity<ParentBmContract.ParentBmView, ParentBmPstImpl>(),
    ParentBmContract.ParentBmView {
    override fun getLayoutId(): Int {
        return R.layout.activity_parentbm
    }

    override fun onError() {
    }

    // When their extras are missing, type and phase stay empty strings and are sent to the
    // presenter unchanged.
    private var type = ""
    private var phase = ""
    // Holds the id of the picked item, which is set only by the dialog's OK button; while it is
    // empty, submitting is blocked.
    private var education = ""
    private var phone = ""
    private var wechat = ""
    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        if (intent.hasExtra("TYPE")) {
            type = intent.getStringExtra("TYPE")!!
        }
        if (intent.hasExtra("PHASE")) {
            phase = intent.getStringExtra("PHASE")!!
        }
        imgBack.setOnClickListener {
            finish()
        }
        relaStudy.setOnClickListener {
            presenter?.reqStudyList(type)
        }
        tvSureBm.setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            // With no saved token the login screen opens and nothing is validated; this form stays
            // open underneath.
            when {
                token.isEmpty() -> startActivity(Intent(this, LogActivity::class.java))
                else -> {
                    phone = etPhone.text.toString().trim()
                    wechat = etWxNum.text.toString().trim()
                    // Only the first failing check shows a toast. For example, the 7-character
                    // phone "1380013" reports the phone-format message even if no education was
                    // chosen. The length check counts characters only, so any 11 or more
                    // characters pass.
                    when {
                        phone.length < 11 -> ToastUtil(this, "请输入正确的手机号").show()
                        education.isEmpty() -> {
                            ToastUtil(this, "请选择学历").show()
                        }
                        phone.isEmpty() -> {
                            ToastUtil(this, "请填写手机号").show()
                        }
                        wechat.isEmpty() -> {
                            ToastUtil(this, "请填写微信号").show()
                        }
                        else -> presenter?.reqBm(phase, type, education, phone, wechat)
                    }
                }
            }
        }
        //获取用户信息
        presenter?.reqUserInfo()
    }

    private fun createDialog(studyList: List<XLItem>): StudyWheelDialog {
        //控件弹出
        val dialog = StudyWheelDialog(this)
        dialog.show()
        // 设置选择时间
        dialog.setTitle("选择时间")
        dialog.setCancelButton(null)
        // Picking an item both shows its name in tvStudy and records its id for submission.
        dialog.setOKButton { _, selectedItem ->
            findViewById<TextView>(R.id.tvStudy).text = selectedItem.name
            education = selectedItem.id
            false
        }
        dialog.setCancelable(false)
        // The first item is preselected; getStudyRes opens the dialog only for a non-empty list.
        dialog.setDateArea(studyList[0], studyList)
        return dialog
    }

    override fun getUserInfo(data: BMUserInfo) {
        tvName.text = data.real_name
        // Only 1 and 2 map to labels; any other value leaves the field blank.
        tvSex.text = when (data.sex) {
            1 -> {
                "男"
            }
            2 -> {
                "女"
            }
            else -> {
                ""
            }
        }
        tvBirthday.text = data.birthday
        tvDir.text = data.address
    }

    override fun getStudyRes(data: XLEntity) {
        // An empty list opens no dialog and shows no message.
        if (data.list.isNotEmpty()) createDialog(data.list)
    }

    override fun getBmRes(data: BMSucEntity) {
        // When status is false nothing happens and the user stays on the form.
        if (data.status) {
            startActivity(
                Intent(
                    this, BMSucActivity::class.java
                ).putExtra(
                    "PROMPT", data.prompt
                )
            )
            finish()
        }
    }
}
