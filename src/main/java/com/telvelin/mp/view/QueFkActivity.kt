/*
 * Collects a feedback report: the user picks one question type from a grid, writes the content and
 * may attach up to maxImgCount images, with the phone number filled in from stored preferences.
 * Question types come from the presenter into getQuestType, and tapping one stores its id in type
 * and highlights only that cell. Each change to the image selection, from the picker or from
 * preview, asks the presenter for an STS token. getStsInfo then compresses the whole selection,
 * and getImgPath uploads each file in the background, collecting remote paths into pics. Submit
 * checks type and content, joins pics with commas and calls reqQuestFk, and a successful
 * getQuestFk closes the screen.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.CompressPicUtil
import com.telvelin.mp.api.utils.UploadHelper
import com.telvelin.mp.api.utils.photopicker.PhotoPreviewIntent
import com.telvelin.mp.api.utils.photos.GlideEngine
import com.telvelin.mp.api.widget.NoScrollowRecycleView
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.QuestEntity
import com.telvelin.mp.model.bean.StsTokenEntity
import com.telvelin.mp.model.contract.QueFkContract
import com.telvelin.mp.presenter.QueFkPstImpl
import com.telvelin.mp.view.adapter.ImagePJPickerAdapter
import com.telvelin.mp.view.adapter.QuestAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.permissionutil.PermissionManager

import java.io.File

import org.xutils.common.util.LogUtil

/**
 * Serves as the presenter's view and as the image grid adapter's click listener, so presenter
 * callbacks and grid taps both arrive in this class.
 */
class QueFkActivity : BaseMvpActivity<QueFkContract.QueFkView, QueFkPstImpl>(), QueFkContract.QueFkView, ImagePJPickerAdapter.OnRecyclerViewItemClickListener {

    override fun onError() {

    }

    override fun getLayoutId(): Int = R.layout.activity_quefk

    override fun initView(rootView: View) {
        setAppBarView(findViewById<RelativeLayout>(R.id.relaOut))
        // Submit reads the number back from this TextView, so the number shown here is the one
        // sent with the report.
        findViewById<TextView>(R.id.tvPhone).text = SPStaticUtils.getString("MOBILE")
        initListener()
    }


    /**
     * Local paths of every attached image. The same list instance is given to the adapter and to
     * getStsInfo, which compresses and uploads all of its entries.
     */
    private var selImageList: ArrayList<String>? = null// 当前选择的所有图片
    private var adapter: ImagePJPickerAdapter? = null

    private val flowAdapter: QuestAdapter by lazy {
        QuestAdapter(this, { holder, data ->
            type = data.id
            oldTvFlow?.apply {
                isSelected = false
                oldImgOver!!.visibility = View.GONE
            }
            holder.tvFlow!!.isSelected = true
            // The cell was marked selected on the line before, so this always makes the tapped
            // cell's overlay visible.
            holder.imgOver!!.visibility = if (holder.tvFlow!!.isSelected) View.VISIBLE else View.GONE
            oldTvFlow = holder.tvFlow
            oldImgOver = holder.imgOver
        })
    }

    /**
     * A value of 0 means no type has been chosen, and submit refuses it. oldTvFlow and oldImgOver
     * hold the highlighted cell so that the next tap can clear it.
     */
    var type = 0
    var oldTvFlow: TextView? = null
    var oldImgOver: ImageView? = null
    private var content = ""
    private var tel: String = ""
    /**
     * 初始化监听
     */
    private fun initListener() {
        selImageList = ArrayList()
        // The adapter receives the same list instance that onActivityResult later changes, along
        // with the limit used for picking.
        adapter = ImagePJPickerAdapter(this, selImageList, maxImgCount)
        adapter?.setOnItemClickListener(this)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).adapter = adapter

        findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                val spanSize: Int = lp.spanSize//每个item单元格占列数
                val spanIndex: Int = lp.spanIndex //每个 item 在该行的位置索引
                // Items that span the full row of 3 columns get no offset. Other items get 5dp
                // only on their inner sides: column 0 on the right, column 2 on the left and
                // column 1 on both. Two neighbouring cells end up 10dp apart, while the outer
                // edges stay flush.
                if (spanSize != (findViewById<RecyclerView>(R.id.mFeedBack_recyclerView).layoutManager as GridLayoutManager).spanCount) {
                    when (spanIndex) {
                        0 -> { //首列
                            outRect.right = ConvertUtils.dp2px(5f) //设置右偏移
                        }
                        2 -> { //尾列
                            outRect.left = ConvertUtils.dp2px(5f)
                        }
                        1 -> { //中间列
                            outRect.right = ConvertUtils.dp2px(5f)
                            outRect.left = ConvertUtils.dp2px(5f)
                        }
                    }
                }
            }
        })
        findViewById<NoScrollowRecycleView>(R.id.recyType).layoutManager = GridLayoutManager(this, 3)
        findViewById<NoScrollowRecycleView>(R.id.recyType).adapter = flowAdapter
        findViewById<NoScrollowRecycleView>(R.id.recyType).addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                val spanSize: Int = lp.spanSize//每个item单元格占列数
                val spanIndex: Int = lp.spanIndex //每个 item 在该行的位置索引
                // Uses the same rule as the image grid but with 5.5dp, so neighbouring type cells
                // end up 11dp apart.
                if (spanSize != (findViewById<NoScrollowRecycleView>(R.id.recyType).layoutManager as GridLayoutManager).spanCount) {
                    when (spanIndex) {
                        0 -> { //首列
                            outRect.right = ConvertUtils.dp2px(5.5f) //设置右偏移
                        }
                        2 -> { //尾列
                            outRect.left = ConvertUtils.dp2px(5.5f)
                        }
                        1 -> { //中间列
                            outRect.right = ConvertUtils.dp2px(5.5f)
                            outRect.left = ConvertUtils.dp2px(5.5f)
                        }
                    }
                }
            }
        })
        // The types returned by this request arrive in getQuestType and fill flowAdapter.
        presenter?.reqQuestType()

        findViewById<TextView>(R.id.tvQuestSub).setOnClickListener {
            // Content and phone are read at click time, so edits made up to the moment of
            // submitting are included.
            content = findViewById<EditText>(R.id.etQueContent).text.toString()
            tel = findViewById<TextView>(R.id.tvPhone).text.toString()
            if (type == 0) {
                ToastUtil(this@QueFkActivity, "请选择问题类型").show()
                return@setOnClickListener
            }
            if (content.isEmpty()) {
                ToastUtil(this@QueFkActivity, "请输入反馈内容").show()
                return@setOnClickListener
            }
            // Joins the uploaded paths with commas and adds none after the last one. For example,
            // ["a","b","c"] gives "a,b,c", ["a"] gives "a", and an empty pics list sends "".
            var dataStr = ""
            if (pics.isNotEmpty()) {
                for (i in 0..pics.size - 1) {
                    dataStr += if (pics.size == 1) {
                        pics[i]
                    } else {
                        if (i == pics.size - 1) {
                            pics[i]
                        } else {
                            pics[i] + ","
                        }
                    }
                }
            }
            presenter?.reqQuestFk(type, content, dataStr, tel)
        }
    }

    var images: ArrayList<String>? = null
    /**
     * With 3 allowed and 1 already attached, selectPhoto lets the picker choose at most 2 more.
     */
    private var maxImgCount = 3               // 允许选择图片最大数

    private val IMAGE_ITEM_ADD = -1
    private val REQUEST_CODE_PREVIEW = 101

    override fun onItemClick(view: View?, position: Int) {
        // IMAGE_ITEM_ADD (-1) starts permission checking and picking. Any other position is
        // treated as an image index and opens preview at that image.
        if (position == IMAGE_ITEM_ADD) {
            //打开图片选择
            checkCameraPremission()
        } else {
            //打开预览
            val intentPreview = PhotoPreviewIntent(this@QueFkActivity)
            intentPreview.setCurrentItem(position)
            intentPreview.photoPaths = adapter?.getImages() as ArrayList<String?>
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW)
        }
    }

    private fun checkCameraPremission() {
        currentFocus?.clearFocus()
        val permissionDesc: MutableMap<String, String> = HashMap()
        permissionDesc["android.permission-group.CAMERA"] = "用于开启相机,用户拍摄反馈问题图片"
        permissionDesc["android.permission-group.STORAGE"] = "用于上传图片，用户选择要反馈的问题图片"
        PermissionManager.permission(this@QueFkActivity, object : PermissionManager.OnPermissionGrantCallback {
            override fun onGranted() {
                //选择图片
                selectPhoto()
            }

            override fun onDenied() {

            }
        }, "android.permission-group.CAMERA", "android.permission-group.STORAGE")
    }

    private fun selectPhoto() {
        // The picker's cap is maxImgCount minus the images already attached. compress(true) is
        // set, which is why onActivityResult reads compressPath from each result.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .isWithVideoImage(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxImgCount - selImageList!!.size)
                .isEnableCrop(false)
                .withAspectRatio(1, 1)
                .isGif(false)
                .compress(true)
                .isCamera(true)
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .freeStyleCropMode(0)
                .showCropFrame(true)
                .showCropGrid(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or preview returns here, so the current selection and pics stay as
        // they were.
        if (resultCode != RESULT_OK) {
            return
        }
        // CHOOSE_REQUEST matches the request code passed to forResult in selectPhoto.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            //添加图片返回
            val selectList = PictureSelector.obtainMultipleResult(data)
            // images holds only this latest batch. It is appended to the existing selection, not
            // swapped in for it.
            images = ArrayList<String>()
            selectList.forEach {
                images!!.add(it.compressPath)
            }
            if (images != null) {
                selImageList?.addAll(images!!)
                adapter!!.setImages(selImageList)
                // A new token makes getStsInfo clear pics and upload the whole selection again,
                // not only the newly added images.
                presenter!!.reqStsToken()
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            //预览图片返回
            images = data!!.getStringArrayListExtra("preview_result")

            if (images != null) {
                selImageList!!.clear()
                selImageList!!.addAll(images!!)
                adapter?.setImages(selImageList)
                presenter!!.reqStsToken()

            }

        }
    }

    override fun getStsInfo(stsTokenEntity: StsTokenEntity) {
        sts = stsTokenEntity
        // pics is reset for each new token so that it rebuilds from the current selection. If the
        // selection is empty, nothing is compressed and pics stays empty.
        pics.clear()
        if (selImageList!!.isNotEmpty()) {
            runOnUiThread {
                CompressPicUtil.compressPic5m(this, selImageList, object : CompressPicUtil.CompressPicListener {
                    override fun onSuccess(file: File) {
                        LogUtil.e("评论压缩 -》" + file.absolutePath + "----" + file.name)
                        // Each compressed file reported to onSuccess is uploaded under the token
                        // that started this round.
                        getImgPath(stsTokenEntity, file.absolutePath)
                    }

                    override fun onError(e: Throwable?) {
                        ToastUtils.showShort("上传失败，请重新上传")
                    }

                    override fun onStart() {
                    }
                })
            }
        }
    }

    override fun getQuestType(data: MutableList<QuestEntity>) {
        flowAdapter.setDatas(data)
    }

    override fun getQuestFk(data: EmptyEntity) {
        // When status is false nothing happens, and the screen stays open with its input intact.
        if (data.status) {
            ToastUtil(this@QueFkActivity, "反馈成功").show()
            finish()
        }
    }


    /**
     * Remote paths of uploaded images. Entries are added in getImgPath, cleared in getStsInfo and
     * joined by the submit button.
     */
    var pics: ArrayList<String> = arrayListOf()
    /**
     * The latest token received. getImgPath compares against this reference to decide whether a
     * finished upload still belongs to the current selection.
     */
    private var sts: StsTokenEntity? = null
    fun getImgPath(stsTokenEntity: StsTokenEntity, url: String) {
        // Each compressed file is uploaded on its own thread because the upload call blocks. Paths
        // are appended as uploads finish, so their order in pics follows completion, not
        // selection. They are added on the UI thread, where pics is cleared and read, and only while
        // their token is the latest, so an upload of an earlier selection is dropped.
        Thread {
            // Uploads the local file at url with the temporary credentials, passing "questionFk"
            // and "img" as path parts, and returns the remote path that ends up in pics.
            val paths: String = UploadHelper.uploadPortrait(stsTokenEntity.SecurityToken, stsTokenEntity.Expiration, "questionFk", "img", stsTokenEntity.AccessKeyId, stsTokenEntity.AccessKeySecret, url)
            runOnUiThread { if (stsTokenEntity === sts) pics.add(paths) }
            LogUtil.e("图片地址集合 $paths")
        }.start()

    }

}
