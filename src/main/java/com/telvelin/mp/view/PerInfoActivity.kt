/*
 * Shows the signed-in user's profile and lets them change it, reloading the profile through the
 * presenter after each change. Nickname, signature and registration edits open sub-screens under
 * one shared request code, and a RESULT_OK from any of them triggers `reqMineInfo`. The avatar
 * change runs in a fixed order: permission grant, camera or gallery with a square crop,
 * `onActivityResult` stores the crop path, `reqSec` fetches an upload token, `getSec` uploads on a
 * worker thread, and the main-thread handler sends the new icon address through `reqEditInfo`. A
 * status of 1 from that edit reloads the profile.
 */
package com.telvelin.mp.view

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.UploadHelper
import com.telvelin.mp.api.utils.photos.GlideEngine
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.PerInfoContract
import com.telvelin.mp.presenter.PerInfoPstImpl
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.widget.PrettyImageView
import com.sylaren.baseui.widget.permissionutil.PermissionManager

import java.util.HashMap

import org.xutils.common.util.LogUtil

/**
 * @ClassName PerInfoActivity
 * @Description 个人资料
 */
class PerInfoActivity : BaseMvpActivity<PerInfoContract.PerInfoView,PerInfoPstImpl>(),PerInfoContract.PerInfoView{

    /**
     * Holds the last profile passed to `getMineInfo`, and stays null until the first one arrives.
     */
    private var entity:MineEntity?=null
    /**
     * Set from the chosen image's crop path in `onActivityResult`; `getSec` dereferences it with
     * `!!`, so `reqSec` must only be called after this is set.
     */
    var mCurrentPhotoPath:String?=null

    //昵称
    private val SETNICKNAMECODE=10086

    /**
     * Written by the upload thread and read by the handler; the handler only runs after the thread
     * has assigned it.
     */
    private var head_icon:String=""



    /**
     * Bound to the main looper so the edit request started by the upload thread runs on the UI
     * thread; it stores the FLUSHHEAD flag as 1, then sends only the head icon, with empty strings
     * for the other two fields.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            SPStaticUtils.put("FLUSHHEAD",1)
            presenter!!.reqEditInfo("","",head_icon)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_perinfo
    }

    /**
     * Listeners are attached before the first profile request, so the rows respond even before
     * data arrives.
     */
    override fun initView(rootView: View) {
        setAppBarView(findViewById<RelativeLayout>(R.id.relaOut))
        initListener()
     presenter?.reqMineInfo()
    }

    private fun initListener() {
        //昵称修改入口
        findViewById<RelativeLayout>(R.id.relaSetNickName).setOnClickListener {
            // entity is set only by getMineInfo; before the profile has loaded the screen opens
            // with an empty name.
            startActivityForResult(Intent(this,SetNiceNameActivity::class.java).putExtra("NICENAME",entity?.nickname ?: ""), SETNICKNAMECODE)
        }
        // Reuses the nickname request code, so a successful signature edit also reloads the
        // profile.
        findViewById<RelativeLayout>(R.id.relaSetSignal).setOnClickListener {
            startActivityForResult(Intent(this,SetSignActivity::class.java).putExtra("SIGNED",entity?.signature ?: ""), SETNICKNAMECODE)
        }
        //头像编辑入口
        findViewById<RelativeLayout>(R.id.relaHead).setOnClickListener {
            // Opens the avatar source panel; the camera, gallery and cancel buttons below each
            // close it again.
            findViewById<RelativeLayout>(R.id.relaSetHead).visibility = View.VISIBLE
        }
        //拍摄
        findViewById<TextView>(R.id.tvSetOne).setOnClickListener {
            // State 1 selects the camera path in `checkCameraPremission`; state 2 selects the
            // gallery.
            checkCameraPremission(1)
        }
        //本地图片
        findViewById<TextView>(R.id.tvSetTwo).setOnClickListener {
            checkCameraPremission(2)
        }
        //取消
        findViewById<TextView>(R.id.tvCancle).setOnClickListener {
            findViewById<RelativeLayout>(R.id.relaSetHead).visibility = View.GONE
        }
        //返回
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        //编辑（登记）
        findViewById<TextView>(R.id.tvEditInfo).setOnClickListener {
            // Shares the same request code, so a successful registration edit also reloads the
            // profile.
            startActivityForResult(Intent(this,EditDJInfoActivity::class.java), SETNICKNAMECODE)
        }

    }

    override fun onError() {
    }

    /**
     * Caches the profile for the edit screens and fills every field, then asks for the
     * registration state using the profile's modify count.
     */
    override fun getMineInfo(data: MineEntity) {
        this.entity=data
        Glide.with(this).load(data.head_icon).placeholder(R.mipmap.moren_tou).into(findViewById<PrettyImageView>(R.id.imgHead))
        findViewById<TextView>(R.id.tvNiceName).text=data.nickname
        // An empty signature shows a prompt instead of a blank row.
        findViewById<TextView>(R.id.tvSigned).text=if (data.signature.isEmpty()) "设置签名" else data.signature
        // Sex 0 clears the label; a value outside 0–2 leaves whatever text was there before.
        when(data.sex){
            0-> findViewById<TextView>(R.id.tvSex).text=""
            1-> findViewById<TextView>(R.id.tvSex).text="男"
            2-> findViewById<TextView>(R.id.tvSex).text="女"
        }
        findViewById<TextView>(R.id.tvBirthday).text=data.birthday
        findViewById<TextView>(R.id.tvDir).text=data.address
        findViewById<TextView>(R.id.tvRegTime).text=data.create_ts
        findViewById<TextView>(R.id.tvDjTime).text=data.checkin_ts
        presenter?.reqYqCode(data.book_info_modify_count)
    }

    /**
     * Only status 1 reloads the profile; any other status leaves the screen unchanged.
     */
    override fun getEditInfoRes(data: EmptyIntEntity) {
        if(data.status==1){
            presenter?.reqMineInfo()
        }
    }

    /**
     * Receives the temporary upload credentials requested after an image was picked.
     */
    override fun getSec(data: StsTokenEntity) {
        getImgPath(data,mCurrentPhotoPath!!)
    }

    /**
     * `is_book` 0 hides the registration edit button. `is_book` 1 shows it only while the modify
     * count is below 1, so a count of 1 hides it. Other values leave its visibility unchanged.
     */
    override fun getYqCode(data: YqCodeEntity,book_info_modify_count:Int) {
        when(data.is_book){
            0->{
                findViewById<TextView>(R.id.tvEditInfo).visibility=View.GONE
            }
            1->{
                findViewById<TextView>(R.id.tvEditInfo).visibility= if(book_info_modify_count>=1) View.GONE else View.VISIBLE
            }
        }
    }
    /**
     * The upload runs on a plain thread so it stays off the UI thread, and the result goes back
     * through `handler`.
     */
    private fun getImgPath(entity: StsTokenEntity, url: String) {

        object : Thread() {
            override fun run() {
                super.run()
                val address: String = UploadHelper.uploadPortrait(entity.SecurityToken, entity.Expiration, "head", "img", entity.AccessKeyId, entity.AccessKeySecret, url
                )
                // The address is assigned before the message is sent, so `handleMessage` reads the
                // new value.
                head_icon = address
                handler.sendEmptyMessage(0)
                LogUtil.e("图片地址集合 $head_icon")
            }
        }.start()
    }


    /*
    * 上传图片
    * */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any of the three edit screens returning RESULT_OK refreshes the displayed profile.
            SETNICKNAMECODE -> {
                if(resultCode==Activity.RESULT_OK){
                    presenter?.reqMineInfo()
                }
            }
            PictureConfig.CHOOSE_REQUEST -> {
                // A null intent, such as after a cancelled pick, is ignored and no upload starts.
                if (data != null) {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Takes the crop output of the first item, since both pickers run in single
                    // mode with cropping on.
                    mCurrentPhotoPath = selectList.get(0).cutPath
                    presenter?.reqSec()
                }
            }

        }
    }

    //权限验证
    private fun checkCameraPremission(state:Int) {

        // Explanation texts shown for each permission group, keyed by group name.
        val messages = HashMap<String, String>()
        messages["android.permission-group.CAMERA"] = "用于开启相机,用户拍摄头像"
        messages["android.permission-group.STORAGE"] = "用于上传图片，更改头像"
        PermissionManager.permission(this, object : PermissionManager.OnPermissionGrantCallback {
            override fun onGranted() {
                // The source panel is hidden whether permission is granted or denied.
                findViewById<RelativeLayout>(R.id.relaSetHead).visibility = View.GONE

                when(state){
                    1->{
                        takePhoto()
                    }
                    2->{
                        singlePicSelect()
                    }
                }
            }

            override fun onDenied() {
                findViewById<RelativeLayout>(R.id.relaSetHead).visibility = View.GONE
            }
        }, "android.permission-group.CAMERA", "android.permission-group.STORAGE")
    }
//拍照
    private fun takePhoto() {
        // Opens the camera for one image and forces a 1:1 crop; the result comes back as
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .isWithVideoImage(false)
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .freeStyleCropMode(0)
                .showCropFrame(true)
                .showCropGrid(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 单选图片
     *
     */
    fun singlePicSelect() {
        // Same settings as `takePhoto`, but it opens the gallery with the camera entry turned off.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .isWithVideoImage(false)
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .isCamera(false)
                .freeStyleCropEnabled(true)
                .freeStyleCropMode(0)
                .showCropFrame(true)
                .showCropGrid(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

}
