/*
 * Signature editor that opens with the current text from the SIGNED extra and shows a live "n/35"
 * character count. Save checks that the signature is not empty, closes without a request if it is
 * unchanged, and otherwise calls the presenter's reqEditInfo with only the second argument filled.
 * getEditInfoRes returns RESULT_OK to the caller on status 1; any other status shows a failure
 * toast. Unlike the nickname screen, no input filters are attached here.
 */
package com.telvelin.mp.view

import android.text.Editable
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
import kotlinx.android.synthetic.main.activity_setsign.*

class SetSignActivity :
    BaseMvpActivity<PerInfoContract.PerInfoView, PerInfoPstImpl>(),
    PerInfoContract.PerInfoView {

    override fun getLayoutId() = R.layout.activity_setsign

    // Kept nullable because getStringExtra returns String?. When SIGNED is absent it stays "", so
    // the count starts at "0/35".
    private var signature: String? = ""

    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        if(intent.hasExtra("SIGNED")){
            signature = intent.getStringExtra("SIGNED")
        }
        etSigned.setText(signature)
        // For example, a 12-character signature gives the text "12/35".
        tvSignedNum.text = (signature!!.length).toString()+"/35"
        initListener()
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        tvSave.setOnClickListener {
            val signed = etSigned.text.toString()
            if (signed.isEmpty()){
                ToastUtil(this,"签名不能为空").show()
                return@setOnClickListener
            }
            // Kotlin's equals on a String? also accepts a null receiver. A match finishes without
            // setResult, so the caller gets RESULT_CANCELED.
            if (signature.equals(signed)){
                finish()
                return@setOnClickListener
            }
            // The signature goes in the second reqEditInfo slot; the nickname and third arguments
            // are sent empty.
            presenter?.reqEditInfo("",signed,"")
        }
        etSigned.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts UTF-16 chars, so an emoji stored as a surrogate pair adds 2 to the count.
                tvSignedNum.text = (s.toString().length).toString()+"/35"
            }

            override fun afterTextChanged(s: Editable?) { }

        })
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
        // Only status 1 closes with RESULT_OK; otherwise the edited text stays in the field so the
        // user can retry.
        if (data.status==1){
            setResult(RESULT_OK)
            finish()
        }else{
            ToastUtil(this,"修改失败").show()
        }
    }
}
