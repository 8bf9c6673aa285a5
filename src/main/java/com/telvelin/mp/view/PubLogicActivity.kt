/*
 * Lets the user publish an entry made of a title, one uploaded diagram image and an optional
 * intro, then closes the screen on success. Picked or previewed images land in selImageList and
 * each change asks the presenter for an STS token. getStsInfo then uploads through getImgPath on
 * background threads, and the first URL to come back becomes pic_url. The publish button needs
 * both title and pic_url before it calls reqPubLogic, and getPubLogicRes handles the answer. The
 * text watchers, the upload callbacks and the click handler all read and write the same title,
 * intro and pic_url fields.
 */
package com.telvelin.mp.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.CompressPicUtil
import com.telvelin.mp.api.utils.UploadHelper
import com.telvelin.mp.api.utils.photopicker.PhotoPreviewIntent
import com.telvelin.mp.api.utils.photos.GlideEngine
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.contract.PubLogicContract
import com.telvelin.mp.presenter.PubLogicPstImpl
import com.telvelin.mp.view.adapter.ImagePJPickerAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil

import java.io.File

import org.xutils.common.util.LogUtil

/**
 * Acts as the MVP view for PubLogicPstImpl and as the click listener for the image grid adapter.
 */
class PubLogicActivity : BaseMvpActivity<PubLogicContract.PubLogicView, PubLogicPstImpl>(), PubLogicContract.PubLogicView,
    ImagePJPickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Only a response with status == true does anything: it shows a toast, posts "PUBLOGIC" on the
     * LiveEventBus channel of the same name, and finishes; any other status leaves the screen open
     * with no message.
     */
    override fun getPubLogicRes(data: EmptyEntity) {
        if (data.status == true) {
            ToastUtil(this, "发布成功").show()
            LiveEventBus.get<String>("PUBLOGIC").post("PUBLOGIC")
            finish()
        }
    }

    private var adapter: ImagePJPickerAdapter? = null
    var images: java.util.ArrayList<String>? = null

    /**
     * Holds local file paths (compressed picker paths or the preview result), which feed both the
     * adapter and the uploads.
     */
    private var selImageList = java.util.ArrayList<String>()//当前选择的所有图片
    private var title = ""
    /**
     * Stays empty until an upload returns, and is emptied again whenever a new STS token arrives,
     * so publishing is blocked while uploads are pending.
     */
    private var pic_url = ""
    private var intro = ""


    /**
     * The list is replaced before the adapter is built, so the adapter and this activity share the
     * same list instance that later calls mutate.
     */
    override fun initView(rootView: View?) {
        val rela = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(rela)
        findViewById<EditText>(R.id.tvLogicTitle).setHorizontallyScrolling(true)
        initListener()
        selImageList = ArrayList()
        adapter = ImagePJPickerAdapter(this, selImageList, maxImgCount)
        adapter!!.setOnItemClickListener(this)
        // The grid has three columns, and the adapter gets maxImgCount (1) as its limit.
        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<EditText>(R.id.tvLogicTitle).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                title = p0.toString()
                // Shows the remaining characters out of 20, e.g. a 3-character title displays 17;
                // nothing here clamps it, so a longer title shows a negative number.
                findViewById<TextView>(R.id.tvTitleNum).text = (20- (p0.toString().length)).toString()
                // The publish button looks selected only when a title exists and an image URL has
                // arrived; the intro plays no part.
                findViewById<TextView>(R.id.tvPubLogic).isSelected = title.isNotEmpty() && pic_url.isNotEmpty()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        findViewById<EditText>(R.id.etQueContent).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                intro = p0.toString()
                // Same countdown for the intro, out of 300.
                findViewById<TextView>(R.id.tvPjNum).text = (300-(p0.toString().length)).toString()
                findViewById<TextView>(R.id.tvPubLogic).isSelected = title.isNotEmpty() && pic_url.isNotEmpty()

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Title and pic_url are required and checked in that order, so only the first missing item
        // is reported; an empty intro is sent as is.
        findViewById<TextView>(R.id.tvPubLogic).setOnClickListener {
            if(title.isEmpty()){
                ToastUtil(this,"请输入标题").show()
                return@setOnClickListener
            }
            if (pic_url.isEmpty()){
                ToastUtil(this,"请上传逻辑图").show()
                return@setOnClickListener
            }
            getPresenter()?.reqPubLogic(title,pic_url,intro)
        }
    }

    /**
     * 单击
     */
    override fun onItemClick(view: View?, position: Int) {
        // A position equal to IMAGE_ITEM_ADD (-1) opens the picker, and any other position opens a
        // preview at that index over the adapter's current list.
        if (position == IMAGE_ITEM_ADD) {
            //相机或图库选择
            checkAndRequestPermission()
        } else {
            //查看图片
            val intent = PhotoPreviewIntent(this)
            intent.setCurrentItem(position)
            intent.setPhotoPaths(adapter?.images as java.util.ArrayList<String?>)
            this.startActivityForResult(intent, REQUEST_CODE_PREVIEW)
        }
    }

    /**
     * 检查并请求权限
     */
    private fun checkAndRequestPermission() {
        // Collects only the permissions not yet granted; the picker opens from here only when the
        // list ends up empty, otherwise those permissions are requested with code 1024.
        val needPermissions: MutableList<String> = java.util.ArrayList<String>();
        if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.CAMERA)
        }
        if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Clears focus from the current view, such as a text field, before the picker or
        // permission dialog takes over.
        if (currentFocus != null) {
            currentFocus?.clearFocus()
        }
        if (needPermissions.size == 0) {
            // 调用拍照，选择照片窗体
            selectPhoto()
        } else {
            requestPermissions(needPermissions.toTypedArray(), 1024);
        }
    }

    /**
     * 相机，选择照片
     */
    private fun selectPhoto() {


        // Opens an image-only gallery with a camera entry and compression on; with maxImgCount 1,
        // an empty list allows 1 pick and a full one allows 0.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .isWithVideoImage(false)
                .selectionMode(PictureConfig.MULTIPLE) // 单选or多选
                .maxSelectNum(maxImgCount - selImageList.size) // 最大图片选择数量
                .isEnableCrop(false)// 是否裁剪
                .withAspectRatio(1, 1)
                .isGif(false)
                .isWebp(false)
                .compress(true)
                .isCamera(true)
                .freeStyleCropEnabled(true)
                .freeStyleCropMode(0)
                .showCropFrame(true)
                .showCropGrid(true)
                .scaleEnabled(true) // 裁剪是否可放大缩小图片，true or false
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    // 最大可选图片数量
    private var maxImgCount: Int = 1

    // 添加图片条目的位置标记
    private val IMAGE_ITEM_ADD = -1
    //预览
    private val REQUEST_CODE_PREVIEW = 101


    override fun getLayoutId(): Int {
        return R.layout.activity_publogic
    }


    //上传后的图片地址集合
    var pics = ArrayList<String>()

    /**
     * Handles two results, picker picks that append to the list and preview results that replace
     * it; both refresh the adapter and request a new token.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or preview leaves the list and uploads untouched.
        if (resultCode == RESULT_OK) {//照片选择后回调
            // CHOOSE_REQUEST matches the code passed to forResult in selectPhoto.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {//多选
                var selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                images = ArrayList<String>()

                for (localMedia in selectList) {
                    // Uses compressPath because compress(true) was set in selectPhoto.
                    images!!.add(localMedia.compressPath)
                }

                if (images != null) {
                    selImageList.addAll(images!!)
                    adapter!!.setImages(selImageList)
                    // The upload itself waits for the token, which arrives in getStsInfo.
                    getPresenter()!!.reqStsToken()
                }

            }
            else if (requestCode == REQUEST_CODE_PREVIEW) {
                // The preview screen returns the whole remaining list, so the selection is
                // replaced, not merged.
                images = data!!.getStringArrayListExtra("preview_result")
                if (images != null) {
                    selImageList.clear()
                    selImageList.addAll(images!!)
                    if (adapter != null) {
                        adapter!!.setImages(selImageList)
                    }
                    getPresenter()!!.reqStsToken()
                }
            }
        }
    }

    override fun getStsInfo(stsTokenEntity: StsTokenEntity) {
        // Each new STS token restarts uploading from an empty result list, so URLs from an earlier
        // selection, pic_url included, are dropped.
        pics.clear()
        pic_url = ""
        // With an empty selection, for example after the preview removed every image, nothing
        // uploads and pic_url stays empty.
        if (selImageList.isNotEmpty()){
            // The first selected path uploads at once, before and independently of compression, so
            // its URL may be the first in pics.
            getImgPath(stsTokenEntity,selImageList[0])
            runOnUiThread {
                // Every path in selImageList is compressed, and each file reported through
                // onSuccess is uploaded with the same token.
                CompressPicUtil.compressPic5m(this,selImageList,object : CompressPicUtil.CompressPicListener{
                    override fun onSuccess(file: File) {
                        LogUtil.e("评论压缩 -》${file.absolutePath}----${file.name}")
                        getImgPath(stsTokenEntity, file.absolutePath)
                    }

                    override fun onError(e: Throwable?) {
                        // A compression error only shows a toast; URLs already in pics remain.
                        ToastUtils.showShort("上传失败，请重新上传")
                    }

                    override fun onStart() {
                    }

                })
            }
        }
    }

    fun getImgPath(stsTokenEntity: StsTokenEntity, url : String){
        // UploadHelper.uploadDiagram is called on a new thread, so several uploads can run at once;
        // each result is added to pics on the main thread, in the order the uploads finish.
        Thread(Runnable { kotlin.run {
            // Blocks this background thread until the upload returns a URI, using the token's
            // temporary credentials.
            val uri = UploadHelper.uploadDiagram(stsTokenEntity.SecurityToken, stsTokenEntity.Expiration, "android", stsTokenEntity.AccessKeyId, stsTokenEntity.AccessKeySecret, url)
            runOnUiThread {
                pics.add(uri)
                // pic_url always follows the earliest finished upload; if three uploads finish,
                // pics holds three URLs but pic_url keeps the first.
                pic_url = pics[0]
                // Recomputed here because a finished upload can be the last missing condition for
                // publishing.
                findViewById<TextView>(R.id.tvPubLogic).isSelected = title.isNotEmpty() && pic_url.isNotEmpty()
                LogUtil.e("图片地址集合 $uri")
            }
        }  }).start()
    }

    /**
     * This callback does nothing, so the screen stays as it is.
     */
    override fun onError() {}
}
