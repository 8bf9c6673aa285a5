/*
 * Runs a screen that shows a friend list and an invite code, and lets the user bind an inviter by
 * typing a phone number or by scanning a QR code. The presenter fills the screen through
 * getYqFriendList, getYqCode and getBindYqRes. The SPStaticUtils key "ISFLUSHYQJL" links the
 * steps: initView sets it to 0, getBindYqRes sets it to 1, and onResume requests the code again
 * only while it is 1. The share panel can be saved as an image once storage permission is granted.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.integration.android.IntentIntegrator
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.SaveLayoutBitUtil
import com.telvelin.mp.api.widget.CustomBindManDialog
import com.telvelin.mp.api.widget.CustomNoDjNumDialog
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.bean.YqFriendEntity
import com.telvelin.mp.model.contract.YQJLContract
import com.telvelin.mp.presenter.YQJLPstImpl
import com.telvelin.mp.view.adapter.YqFriendAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import kotlinx.android.synthetic.main.activity_yqjl.*

class YQJLActivity : BaseMvpActivity<YQJLContract.YQJLView, YQJLPstImpl>(),
    YQJLContract.YQJLView {
    private var customBindPhoneDialog: CustomBindManDialog?=null
    private var customNoDjNumDialog: CustomNoDjNumDialog?=null
    // Read from the "ISBOOK" extra. With 0 (the default), tapping tvYqCode shows a toast; with 1
    // it opens the share panel; any other value does nothing.
    private var isBook=0
    // Holds the last number typed in the bind dialog and sent as the first argument of reqBindYq.
    private var inputBindPhone=""
    private val adapter: YqFriendAdapter by lazy {
        YqFriendAdapter(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_yqjl
    }

    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        if (intent.hasExtra("ISBOOK")) {
            isBook=intent.getIntExtra("ISBOOK", 0)
        }
        // Resetting the flag here stops onResume from requesting the code again until a bind
        // result has set it to 1.
        SPStaticUtils.put("ISFLUSHYQJL",0)
        // The list is wired to the adapter before the request, so getYqFriendList always has an
        // adapter to fill.
        recycleView.layoutManager= LinearLayoutManager(this)
        recycleView.adapter = adapter
        initListener()
        presenter?.reqYqFriendList()
    }

    private fun initListener() {
        // The top bars turn white once the content scrolls and go back to the transparent colour
        // at scrollY 0.
        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(scrollY>0){
                //滑动
                relaOut.setBackgroundColor(resources.getColor(R.color.white))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.white))

            }else{
                relaOut.setBackgroundColor(resources.getColor(R.color.color_00000000))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.color_00000000))

            }
        }
        yqJlRefreshLayout.setEnableScrollContentWhenLoaded(true);
        yqJlRefreshLayout.setEnableLoadMore(false);
        // A pull to refresh reloads only the friend list, not the code. finishRefresh(1000) ends
        // the animation after one second, whether or not the response has arrived.
        yqJlRefreshLayout.setOnRefreshListener {
            presenter?.reqYqFriendList()
            yqJlRefreshLayout.finishRefresh(1000)

        }
        tvGoBd.setOnClickListener {
            showBindPop()
        }
        tvYqCode.setOnClickListener {
            when(isBook){
                0->{
                    ToastUtil(this,"请登记确权完成后再查看").show()
                }
                1->{
                    relaSharePic.setVisibility(View.VISIBLE)
                }
            }

        }

        imgBack.setOnClickListener {
            finish()
        }
        tvSaveImg.setOnClickListener {
            checkStoragePermission()

        }

        imgClose.setOnClickListener {
            relaSharePic.setVisibility(View.GONE)
        }
        // An empty listener makes the panel clickable, so taps on it are consumed and do not reach
        // the views behind it.
        relaSharePic.setOnClickListener {

        }
        // The first code request is made here; its result arrives in getYqCode.
        presenter?.reqYqCode()
    }

    // A new dialog is built on each call. OK sends the typed phone with an empty code, cancel
    // closes the dialog and reloads the list, and scan starts initScan.
    fun showBindPop() {
        customBindPhoneDialog=CustomBindManDialog(this@YQJLActivity, R.style.MyDialog,R.layout.pop_bindman)
        customBindPhoneDialog!!.showChooseDialog(object : CustomBindManDialog.OnBtnClickListener{
            override fun onOkClick(bindPhone: String?) {
                inputBindPhone=bindPhone!!
                presenter?.reqBindYq(inputBindPhone,"")
            }

            override fun onCancleClick() {
                customBindPhoneDialog!!.dismiss()
                presenter?.reqYqFriendList()
            }

            override fun onSmClick() {
                initScan()
            }


        })
        setFinishOnTouchOutside(false)

        customBindPhoneDialog!!.show()

    }

    fun showNoDjPop(count:Int) {
        // The count goes to the dialog constructor, and the only button just dismisses it.
        customNoDjNumDialog=CustomNoDjNumDialog(this@YQJLActivity, R.style.MyDialog,R.layout.pop_nodjts,count)
        customNoDjNumDialog!!.showChooseDialog(object : CustomNoDjNumDialog.OnBtnClickListener{
            override fun onCancleClick() {
                customNoDjNumDialog!!.dismiss()

            }


        })
        setFinishOnTouchOutside(false)

        customNoDjNumDialog!!.show()

    }


    // Sets up a ZXing scan with camera 0, no beep and the barcode image kept. The result returns
    // through onActivityResult under IntentIntegrator.REQUEST_CODE.
    fun initScan(){
        var integrator =IntentIntegrator(this).apply {
            setDesiredBarcodeFormats()
            setCaptureActivity(CaptureActivity::class.java)//指定扫描窗体

            setPrompt("请对准二维码")
            setCameraId(0)
            setBeepEnabled(false)
            setBarcodeImageEnabled(true)
        }
        integrator.initiateScan()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The scan is started through IntentIntegrator, whose request code is
        // IntentIntegrator.REQUEST_CODE, so only scan results are handled here.
        if(requestCode==IntentIntegrator.REQUEST_CODE){
            val inputResult =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (inputResult != null) {
                // ZXing leaves contents null when the user cancels the scan, so a cancelled scan
                // does nothing.
                if (null != inputResult.contents) {
                    var res=inputResult?.contents!!
                    // Scans without the marker are ignored. For "xyz?invitation_code=AB12", the
                    // split gives ["xyz?", "AB12"], so "AB12" is sent as the code with an empty
                    // phone.
                    if(res.contains("invitation_code=")){
                        var code=res.split("invitation_code=")[1]
                        presenter?.reqBindYq("",code)
                    }

                }
            }

        }
    }

    // Closes the bind dialog if one is open and sets the flag to 1. This way, returning from
    // BindResActivity triggers onResume to reload the code and the bound number. ISBINDSUC is 1 on
    // success and 2 on failure, and the tips text is passed either way.
    override fun getBindYqRes(data: BindEntity) {
       customBindPhoneDialog?.dismiss()
        SPStaticUtils.put("ISFLUSHYQJL",1)
        var intent=Intent(this,BindResActivity::class.java)

        if(data.status){
            intent.putExtra("BINDINFO",data.tips)
            intent.putExtra("ISBINDSUC",1)
        }else{
            intent.putExtra("BINDINFO",data.tips)
            intent.putExtra("ISBINDSUC",2)
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        if(SPStaticUtils.getInt("ISFLUSHYQJL",0)==1){
            presenter?.reqYqCode()
        }
    }


    override fun getYqCode(data: YqCodeEntity) {
        // The same QR image is loaded twice: into imgCode on screen and into imgSaveCode inside
        // the layout that savePic captures. Each is set as a background.
        Glide.with(this@YQJLActivity).load(data.invite_reg_qrcode).into(object:SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imgCode.setBackground(resource)
            }
        })
        tvMyPhone.setText(data.invite_mobile)
        Glide.with(this@YQJLActivity).load(data.invite_reg_qrcode).into(object:SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imgSaveCode.setBackground(resource)
            }
        })
        tvSaveMyPhone.setText(data.invite_mobile)

        // An empty mobile means no inviter is bound yet, so the bind button shows; otherwise the
        // bound number is shown in its place.
        if(data.invite_my.mobile.length==0){
            //未绑定
            tvGoBd.setVisibility(View.VISIBLE)
            tvBindPhone.setVisibility(View.GONE)
        }else{
            tvGoBd.setVisibility(View.GONE)
            tvBindPhone.setVisibility(View.VISIBLE)
            tvBindPhone.setText(data.invite_my.mobile)
        }


    }


    override fun getYqFriendList(data: YqFriendEntity) {
        // Either the empty text or the list is shown. The adapter gets the list even when it is
        // empty, so old rows are replaced.
        if(data.list.isEmpty()){
            tvNoJl.setVisibility(View.VISIBLE)
            recycleView.setVisibility(View.GONE)
        }else{
            tvNoJl.setVisibility(View.GONE)
            recycleView.setVisibility(View.VISIBLE)
        }
        adapter.setDatas(data.list)



    }

    override fun onError() {

    }

    // Fills relaSaveShareOut's drawing-cache bitmap with the color_f1f2f4 background, draws the
    // layout over it and passes the bitmap to SaveLayoutBitUtil. Success shows a toast and failure
    // only logs the reason.
    fun savePic(){
        relaSaveShareOut.setDrawingCacheEnabled(true);
        relaSaveShareOut.buildDrawingCache()
        val canvasSnapshot: Bitmap = relaSaveShareOut.getDrawingCache()
        var canvas =  Canvas(canvasSnapshot)
        canvas.drawColor(resources.getColor(R.color.color_f1f2f4))
        relaSaveShareOut.draw(canvas)
        SaveLayoutBitUtil(object :SaveLayoutBitUtil.OnLoadCallBack{
            override fun onSavePriSuc(path: String, pubPath: String, type: Int) {
                ToastUtil(this@YQJLActivity,"图片保存成功").show()


            }

            override fun onSaveFail(reason: String) {
                Log.e("lllll", reason)
            }

        }).saveBitmap(this@YQJLActivity, canvasSnapshot)

    }

    private fun checkStoragePermission() {
        val permissionInfos = HashMap<String, String>()
        // The key is the storage permission group and the value is the reason text shown with the
        // request.
        permissionInfos["android.permission-group.STORAGE"] = "用于保存下载码"
        PermissionManager.permission(
            this@YQJLActivity,
            object : PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {
                    // After permission is granted, savePic runs 1000 ms later on the main looper;
                    // a denial does nothing.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        savePic()
                    }, 1000)


                }

                override fun onDenied() {
                }

            }, "android.permission-group.STORAGE"
        )
    }


}
