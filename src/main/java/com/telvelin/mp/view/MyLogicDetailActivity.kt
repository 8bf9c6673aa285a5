/*
 * Shows one record's detail page and lets the user share a snapshot card of it to WeChat, WeChat
 * Moments, QQ or Qzone. initView reads the "ID" extra and asks the presenter for the detail and
 * for a code image, and the presenter answers through getMyLogicDetail and getYqCode, which fill
 * both the visible page and a separate share card. Sharing is two-step: the share button shows the
 * share panel and, one second later, savePic renders relaShareOut to a bitmap and saves it,
 * storing the file path in imgPath. The platform buttons refuse to share until imgPath is set.
 * Share outcomes come back through mShareListener and are shown as toasts via handler.
 */
package com.telvelin.mp.view

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.SaveLayoutBitUtil
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.MyLogicDetailContract
import com.telvelin.mp.model.contract.MyLogicDetailEntity
import com.telvelin.mp.presenter.MyLogicDetailPstImpl
import com.telvelin.mp.view.adapter.MyLogicSignAdapter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_mylogicdetail.*
import java.io.File

class MyLogicDetailActivity : BaseMvpActivity<MyLogicDetailContract.MyLogicDetailView, MyLogicDetailPstImpl>(),
    MyLogicDetailContract.MyLogicDetailView {

    /**
     * Created on first use; initView attaches it to signRecyclerView before any request is made,
     * so getMyLogicDetail can always fill it.
     */
    private val adapter: MyLogicSignAdapter by lazy { MyLogicSignAdapter(this) }

    /**
     * Stays empty when the launching intent has no "ID" extra, and the detail request is then sent
     * with an empty id.
     */
    private var logicId = ""

    /**
     * Each callback that reports an outcome sends its message text through handler rather than
     * showing a toast itself, so the toast is shown on the thread that owns handler.
     */
    private val mShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            if(handler != null) handler!!.sendMessage(handler!!.obtainMessage().apply { obj = "分享成功" })
        }

        override fun onError(platform: SHARE_MEDIA, error: Throwable) {
            Log.e("MainActivity.TAG", "platform:$platform,msg:$error")
            if(handler != null) handler!!.sendMessage(handler!!.obtainMessage().apply { obj = "分享失败:" + error.message })
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            if(handler != null) handler!!.sendMessage(handler!!.obtainMessage().apply { obj = "分享取消" })
        }

    }


    /**
     * Path of the saved share image; empty until the save callback in savePic succeeds, and every
     * share button checks it first.
     */
    private var imgPath = ""
    /**
     * Set from the detail's url and used by the imgHead click to open the image browser.
     */
    private var logicImg = ""
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity. Every message it gets must carry a String in obj, or the cast
     * fails.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            val text = msg.obj as String
            Toast.makeText(this@MyLogicDetailActivity, text, Toast.LENGTH_SHORT).show()
        }
    }
    override fun initView(rootView: View) {
        setAppBarView(relaOut)
        // The !! assumes that an "ID" extra, when present, is a non-null String.
        if(intent.hasExtra("ID")) logicId = intent.getStringExtra("ID")!!
        initListener()
        signRecyclerView.layoutManager = LinearLayoutManager(this)
        signRecyclerView.adapter = adapter
        presenter?.reqMyLogicDetail(logicId)
        presenter?.reqYqCode()
    }

    /**
     * Wires every click handler on the page and on the share panel; the four platform buttons run
     * the same three steps: require a saved image, check the target app is installed, then share
     * and hide the panel.
     */
    private fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }

        imgShare.setOnClickListener {
            relaSharePic.visibility = View.VISIBLE
            // The one-second delay gives the now-visible panel time to lay out and load its images
            // before it is captured.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                savePic()
            }, 1000)
        }

        tvTwoCancle.setOnClickListener {
            relaSharePic.visibility = View.GONE
        }

        imgHead.setOnClickListener {
            Tools.imageBrower(this, 0, arrayListOf(logicImg), 1)
        }

        // An empty listener still makes the panel consume taps, so they do not reach the views
        // beneath it.
        relaSharePic.setOnClickListener{

        }

        tvWxShare.setOnClickListener {
            if (imgPath.isEmpty()) {
                ToastUtils.showShort("正在保存图片，请稍后")
                return@setOnClickListener
            }

            // The same saved file is reused for every later share, because nothing shown clears
            // imgPath.
            val umImage = UMImage(this@MyLogicDetailActivity, File(imgPath))

            if (!Tools.isWeChatAppInstalled(this@MyLogicDetailActivity)) {
                ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                return@setOnClickListener
            }

            ShareAction(this@MyLogicDetailActivity).withMedia(umImage)
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener).share()
            // The panel is hidden right after the share is started; its outcome arrives later
            // through mShareListener.
            relaSharePic.visibility = View.GONE
        }
        // Same flow as the WeChat button, targeting WeChat Moments.
        tvWxPyShare.setOnClickListener {
            if (imgPath.isEmpty()) {
                ToastUtils.showShort("正在保存图片，请稍后")
                return@setOnClickListener
            }

            val umImage = UMImage(this@MyLogicDetailActivity, File(imgPath))

            if (!Tools.isWeChatAppInstalled(this@MyLogicDetailActivity)) {
                ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                return@setOnClickListener
            }

            ShareAction(this@MyLogicDetailActivity).withMedia(umImage)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mShareListener).share()
            relaSharePic.visibility = View.GONE
        }
        // Checks for the QQ client instead of WeChat.
        tvQQShare.setOnClickListener {
            if (imgPath.isEmpty()) {
                ToastUtils.showShort("正在保存图片，请稍后")
                return@setOnClickListener
            }

            val umImage = UMImage(this@MyLogicDetailActivity, File(imgPath))

            if (!Tools.isQQClientAvailable(this@MyLogicDetailActivity)) {
                ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                return@setOnClickListener
            }

            ShareAction(this@MyLogicDetailActivity).withMedia(umImage)
                .setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener).share()
            relaSharePic.visibility = View.GONE
        }
        // Same flow as the QQ button, targeting Qzone.
        tvQQZoneShare.setOnClickListener {
            if (imgPath.isEmpty()) {
                ToastUtils.showShort("正在保存图片，请稍后")
                return@setOnClickListener
            }

            val umImage = UMImage(this@MyLogicDetailActivity, File(imgPath))

            if (!Tools.isQQClientAvailable(this@MyLogicDetailActivity)) {
                ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                return@setOnClickListener
            }

            ShareAction(this@MyLogicDetailActivity).withMedia(umImage)
                .setPlatform(SHARE_MEDIA.QZONE).setCallback(mShareListener).share()
            relaSharePic.visibility = View.GONE
        }
    }

    /**
     * Fills two sets of views from one response: the share-card views used by savePic and the
     * page's own views. The signed block is shown only when is_finish is true.
     */
    override fun getMyLogicDetail(data: MyLogicDetailEntity) {
        if (data.is_finish) {
            relaGetSign.visibility = View.VISIBLE
            tvGetSignValue.text = data.score_data.signed.name
            tvGetSignNum.text = data.score_data.signed.value
        } else {
            relaGetSign.visibility = View.GONE
        }
        // data.url serves as the page's header image, the share card's picture and the image
        // opened by imgHead.
        this.logicImg = data.url
        Glide.with(this).load(data.head_pic)
            .placeholder(R.mipmap.moren_tou)
            .into(imgShareGood)
        tvShareDetailTitle.text = data.nickname
        // The year and month markers become "/" and the day marker is dropped.
        tvShareTime.text = data.create_ts.replace("年", "/").replace("月", "/").replace("日", "")

        Glide.with(this).load(data.url)
            .placeholder(R.mipmap.top_logbg)
            .into(imgSharePic)
        tvShareTitle.text = data.title
        tvShareContent.text = data.intro

        Glide.with(this).load(data.url)
            .placeholder(R.mipmap.top_logbg)
            .into(imgHead)
        tvTitle.text = data.title
        tvTime.text = "发布于：" + data.create_ts
        tvLookNum.text = data.view_num.toString() + "浏览"
        tvVoteNum.text = data.vote_num.toString() + "点赞"
        tvLogicContent.text = data.intro

        // The total count comes from score_data.count, not from the list size, so the two may
        // differ.
        tvSignNum.text = "共计 ${data.score_data.count } 个"
        // The list is copied into a new ArrayList before it is handed to the adapter.
        adapter.setDatas(ArrayList(data.score_data.list))
    }

    /**
     * The code image is set as the view's background, not its image source, and nothing is drawn
     * until Glide has loaded it.
     */
    override fun getYqCode(data: YqCodeEntity) {
        Glide.with(this).load(data.invite_reg_qrcode)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    imgTwoCodeTwo.background = resource
                }
            })
    }

    override fun onError() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mylogicdetail
    }

    /**
     * Captures relaShareOut as it currently appears and hands the bitmap to SaveLayoutBitUtil;
     * only a successful save makes sharing possible.
     */
    fun savePic() {
        // 启用DrawingCache并创建位图
        relaShareOut.setDrawingCacheEnabled(true)
        relaShareOut.buildDrawingCache()
        val bitmap = relaShareOut.getDrawingCache()
        val canvas = Canvas(bitmap)
        // The canvas wraps the cache bitmap, so filling it first gives any transparent part of the
        // layout this background color before the view draws on top.
        canvas.drawColor(resources.getColor(R.color.color_f1f2f4))
        relaShareOut.draw(canvas)

        SaveLayoutBitUtil(object : SaveLayoutBitUtil.OnLoadCallBack {
            override fun onSavePriSuc(path: String, pubPath: String, type: Int) {
                // Only the first path from the callback is kept; pubPath and type are ignored.
                imgPath = path
                ToastUtil(this@MyLogicDetailActivity, "图片保存成功").show()
            }

            override fun onSaveFail(reason: String) {
                ToastUtils.showShort("图片保存失败")
            }

        }).saveBitmap(this, bitmap)
        // The drawing cache is switched off again right after the save call.
        relaShareOut.setDrawingCacheEnabled(false)
    }
}
