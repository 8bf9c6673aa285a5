/*
 * Nickname editor that opens with the current name from the NICENAME extra and shows a live "n/20"
 * character count. Input first passes through EmojiInputFilter and then a 20-character
 * LengthFilter. Save checks that the name is not empty, closes without a request if it is
 * unchanged, and otherwise calls the presenter's reqEditInfo with only the first argument filled.
 * getEditInfoRes returns RESULT_OK to the caller on status 1; any other status shows a failure
 * toast and the screen stays open.
 */
package com.telvelin.mp.view

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.PerInfoContract
import com.telvelin.mp.presenter.PerInfoPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_setnickname.*

class SetNiceNameActivity :
    BaseMvpActivity<PerInfoContract.PerInfoView, PerInfoPstImpl>(),
    PerInfoContract.PerInfoView {

    override fun getLayoutId() = R.layout.activity_setnickname

    // Kept nullable because getStringExtra returns String?. When the extra is absent it stays "",
    // so the count reads "0/20".
    private var nickName: String? = ""

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        if(intent.hasExtra("NICENAME")){
            nickName = intent.getStringExtra("NICENAME")
        }
        etNiceName.setText(nickName)
        // For example, the extra "Alice" gives the text "5/20".
        tvNickNameNum.text = (nickName!!.length).toString()+"/20"
        initListener()
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        tvSave.setOnClickListener {
            val nickName = etNiceName.text.toString()
            if (nickName.isEmpty()){
                ToastUtil(this,"昵称不能为空").show()
                return@setOnClickListener
            }
            // An unchanged name finishes without calling setResult, so the caller receives the
            // default RESULT_CANCELED.
            if (this.nickName.equals(nickName)){
                finish()
                return@setOnClickListener
            }
            // Only the first of the three reqEditInfo arguments is set here; SetSignActivity
            // passes the signature in the second slot instead.
            presenter?.reqEditInfo(nickName,"","")
        }
        // Filters run in array order, so a rejected insertion is dropped before the 20-character
        // limit trims what is left.
        etNiceName.filters = arrayOf(EmojiInputFilter(),
            InputFilter.LengthFilter(20))

        etNiceName.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every change, including text already cut by the filters, so the
                // count always matches the field.
                tvNickNameNum.text = (s.toString().length).toString()+"/20"
            }

            override fun afterTextChanged(s: Editable?) { }

        })
    }
    // 拦截表情等特殊字符的输入
    inner class EmojiInputFilter : InputFilter {
        /**
         * Scans only the inserted range source[start, end). Any UTF-16 surrogate (every character
         * outside the Basic Multilingual Plane) or OTHER_SYMBOL character makes it return "",
         * which rejects the whole insertion; returning null keeps the input as typed. For example,
         * pasting "ab" followed by an emoji stored as a surrogate pair drops all of it, including
         * "ab".
         */
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            // A deletion gives start == end, so deletions are never blocked.
            if (start < end) {
                for (i in start until end) {
                    val type = Character.getType(source[i])
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                        showToast("不能输入特殊字符")
                        return ""
                    }
                }
            }
            return null
        }
    }

    override fun onError() {
    }

    override fun getSec(data: StsTokenEntity) {
        TODO("Not yet implemented")
    }

    override fun getYqCode(data: YqCodeEntity, book_info_modify_count: Int) {
    }

    override fun getMineInfo(data: MineEntity) {
    }

    override fun getEditInfoRes(data: EmptyIntEntity) {
        // Only status 1 counts as success here.
        if (data.status==1){
            setResult(RESULT_OK)
            finish()
        }else{
            ToastUtil(this,"修改失败").show()
        }
    }
}
