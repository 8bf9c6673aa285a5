/*
 * Shows a download-code image fetched through the presenter and lets the user save the visible
 * layout as a picture. initView asks the presenter for the code, and getDownCode loads the
 * returned link into the image with Glide. The save button first requests the storage permission
 * group through PermissionManager. Once it is granted, savePic runs one second later on the main
 * thread, renders relaDownOut into a bitmap and hands it to SaveLayoutBitUtil, whose callback
 * shows a toast on success. A denied permission or a failed save produces no message.
 */
package com.telvelin.mp.view

import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View

import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.SaveLayoutBitUtil
import com.telvelin.mp.model.bean.DownCodeEntity
import com.telvelin.mp.model.contract.DownLoadContract
import com.telvelin.mp.presenter.DownLoadPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import kotlinx.android.synthetic.main.activity_download.*

class DownLoadActivity: BaseMvpActivity<DownLoadContract.DownLoadView, DownLoadPstImpl>(), DownLoadContract.DownLoadView{
    override fun onError() {

    }

    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        imgBack.setOnClickListener {
            finish()
        }

        tvSaveCode.setOnClickListener {
            checkStoragePermission()
        }

        presenter?.reqDownCode()
    }

    override fun getDownCode(data: DownCodeEntity) {
        Glide.with(this).load(data.down_link).into(imgDownLoad)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_download
    }

    // Draws the layout into its own drawing-cache bitmap: the canvas is first filled with
    // color_f1f2f4 and then the view is drawn over it, so transparent areas of the saved image
    // take that color instead of staying clear.
    fun savePic(){
        var view: View  = relaDownOut!!
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        var bitmap = view.drawingCache
        var canvas : Canvas = Canvas(bitmap)

        canvas.drawColor(resources.getColor(R.color.color_f1f2f4))
        view.draw(canvas)

        SaveLayoutBitUtil(object : SaveLayoutBitUtil.OnLoadCallBack{
            override fun onSavePriSuc(path: String, pubPath: String, type: Int) {
                ToastUtil(this@DownLoadActivity,"图片保存成功")?.show()
            }

            override fun onSaveFail(reason: String) {

            }
        })
                .saveBitmap(this,bitmap)
    }

    private fun checkStoragePermission() {
        val permissions: MutableMap<String, String> = HashMap()
        permissions.put("android.permission-group.STORAGE", "用于保存下载码")


        PermissionManager.permission(this, object : PermissionManager.OnPermissionGrantCallback {
            override fun onGranted() {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(Runnable {
                    savePic()
                }, 1000)
            }

            override fun onDenied() {

            }
        }, "android.permission-group.STORAGE")
    }
}
