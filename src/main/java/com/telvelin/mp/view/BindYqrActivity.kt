/*
 * Binds an inviter, either from a typed phone number or from a scanned QR code whose text carries
 * an invitation code. Both paths call the presenter's reqBindYq with the other argument empty, and
 * the presenter answers through getBindYqRes, which opens BindSucActivity on success or toasts the
 * tips. Scanning first requests the camera permission group through PermissionManager, then
 * launches ZXing's IntentIntegrator, whose result returns in onActivityResult. The back key is
 * ignored, so skipping or a successful bind leaves the screen.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import com.google.zxing.integration.android.IntentIntegrator
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.contract.BindYqrContract.BindYqrView
import com.telvelin.mp.presenter.BindyqrPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import kotlinx.android.synthetic.main.activity_bindyqr.*
import java.util.HashMap

class BindYqrActivity: BaseMvpActivity<BindYqrView, BindyqrPstImpl>(), BindYqrView {

    /**
     * Set only when the bind button is tapped; the scan path leaves it unchanged.
     */
    var phone = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_bindyqr
    }

    override fun initView(rootView: View) {
        //获取布局控件
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        //将标题和状态栏的布局融为一体
        this.setAppBarView(relaOut)
        // Html.fromHtml renders the font colour spans and the br tags as line breaks.
        tvTs.setText(
            Html.fromHtml("<font color='#666666'>温馨提示：</font><br/>1、<font color='#0AB445'>邀请人仅可绑定一次，绑定后将无法更改。</font>请仔细检查号码，避免错误。<br/>2、绑定后可前往邀请登记-邀请记录查看")
        )

        // Skipping leads to the same RegSucActivity that BindSucActivity's button opens.
        tvTg.setOnClickListener {
            startActivity(Intent(this, RegSucActivity::class.java))
            finish()
        }
        imgSao.setOnClickListener {
            checkCameraPremission()
        }
        tvBindBtn.setOnClickListener {
            phone = etYqrPhone.text.toString().trim()
            // The check runs after trim, so whitespace-only input is refused here even though the
            // TextWatcher enables the button for it, e.g. "  " has length 2 and enables the button
            // but trims to empty and shows the toast.
            if (phone.isEmpty()) {
                ToastUtil(this, "请输入邀请人手机号").show()
                return@setOnClickListener
            }
            // The phone fills the first argument and the code is left empty.
            getPresenter()?.reqBindYq(phone,"")

        }
        etYqrPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The untrimmed text decides the button state, and isSelected is switched together
                // with isEnabled.
                if (s.toString().isNotEmpty()) {
                    tvBindBtn.isSelected = true
                    tvBindBtn.isEnabled = true
                } else {
                    tvBindBtn.isSelected = false
                    tvBindBtn.isEnabled = false
                }
            }

        })
    }

    override fun getBindYqRes(data: BindEntity) {
        if (data.status) {//绑定结果
            var intent = Intent(this, BindSucActivity::class.java)
            // The tips text is passed under the PHONE key, and BindSucActivity shows it as the
            // bound number.
            intent.putExtra("PHONE", data.tips)
            startActivity(intent)
            finish()
        } else {
            ToastUtil(this, data.tips).show()
        }
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }


    /**
     * Maps the camera permission group to its usage text for the permission prompt; a denial does
     * nothing.
     */
    private fun checkCameraPremission() {
        //请求权限
        val permissionMap: MutableMap<String, String> = HashMap()
        permissionMap["android.permission-group.CAMERA"] = "用于开启相机,用户扫描二维码"//相机
        val permis = PermissionManager.getPermissionDesMap(
            permissionMap,
            "android.permission-group.CAMERA"
        )
        PermissionManager.permission(this, permis, object : PermissionManager.OnPermissionGrantCallback {
            override fun onGranted() {
                //跳转二维码扫描
                initScan()
            }

            override fun onDenied() {}
        }, "android.permission-group.CAMERA")
    }

    fun initScan() {
        val intentIntegrator = IntentIntegrator(this)
        intentIntegrator.setDesiredBarcodeFormats()
        //扫描界面的自定义配置
        intentIntegrator.setCaptureActivity(CaptureActivity::class.java)
        //设置提示语
        intentIntegrator.setPrompt("请对准二维码")
        //选择摄像头，后置
        intentIntegrator.setCameraId(0)
        //是否开启声音
        intentIntegrator.setBeepEnabled(false)
        //是否保存图片
        intentIntegrator.setBarcodeImageEnabled(true)
        // The scan result comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
        intentIntegrator.initiateScan()
    }


    override fun onError() {
        
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            IntentIntegrator.REQUEST_CODE -> {
                /*解析二维码*/
                val result =
                    IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
                // A cancelled scan yields null contents and nothing is sent.
                if (result != null && result.contents != null) {
                    //二维码里面的内容
                    if (result.contents.contains("invitation_code=")) {
                        // Takes the text between the first and second "invitation_code=", e.g.
                        // "a?invitation_code=AB12&k=1" gives "AB12&k=1".
                        var code = result.contents.split("invitation_code=")[1]
                        // The code fills the second argument and the phone is left empty.
                        getPresenter()?.reqBindYq("",code)
                    }
                }

            }
        }
    }
}
