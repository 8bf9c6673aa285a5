/*
 * Shows one item's detail, fetched by the presenter for an ID passed in the launching Intent, and
 * lets a logged-in user like it, attach a value tag, or share a rendered snapshot of it. Control
 * loops through the presenter: initView requests the detail, and getLogicDetail fills both the
 * visible page and a hidden share layout. The like, score and status-3405 paths each request the
 * detail again, so the page is redrawn from server state rather than patched locally. Tagging
 * first needs a reqYqCode answer, which chooses between a registration prompt and the score
 * chooser. Sharing needs savePic to have stored an image path before any share button goes on.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.SaveLayoutBitUtil
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.api.widget.CustomSignChoiceDialog
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.LogicDetailEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.LogicDetailContract
import com.telvelin.mp.presenter.LogicDetailPstImpl
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_logicdetail.*

import java.io.File

/**
 * 逻辑详情
 */
class LogicDetailActivity : BaseMvpActivity<LogicDetailContract.LogicDetailView, LogicDetailPstImpl>(), LogicDetailContract.LogicDetailView {
    private var customSignChoiceDialog: CustomSignChoiceDialog? = null
    /**
     * Set only by getYqCode; 0 leads to the registration prompt, 1 to the score chooser, and any
     * other value opens nothing.
     */
    private var isBook = 0 //  0：未登记 1：已登记
    private var customDjTsDialog: CustomDjTsDialog? = null
    /**
     * Filled from score_list by getLogicDetail; showSignPop casts it to ArrayList, so the detail
     * must have loaded before the chooser opens.
     */
    private var priceList : MutableList<LogicDetailEntity.ScoreItem>? = null
    /**
     * Stays empty when the Intent has no "ID" extra, and that empty value is still sent with every
     * request below.
     */
    private var transaction_id = ""
    /**
     * Empty until savePic's success callback supplies a path; the share buttons read emptiness as
     * "snapshot not ready yet".
     */
    private var imgPath = ""
    /**
     * The detail's url, opened full screen when imgHead is tapped.
     */
    private var logicImg = ""
    override fun initView(rootView: View) {
        val relaOut = findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relaOut)
        if(intent.hasExtra("ID")){
            transaction_id = intent.getStringExtra("ID")!!
        }
        // Listeners are attached before the first request, so the buttons exist in their default
        // state until getLogicDetail restyles them.
        initListener()
        presenter?.reqLogicDetail(transaction_id)
    }

    private fun initListener(){
        imgBack.setOnClickListener {
            finish()
        }
        imgHead.setOnClickListener {
            val listImg = mutableListOf<String>()
            // The single image is wrapped in a one-item list and opened at index 0.
            listImg.add(logicImg)
            Tools.imageBrower(this, 0, listImg as ArrayList<String>?,1)
        }
        tvSign.setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            // An empty stored token is treated as logged out, so the user goes to the login screen
            // and no request is sent.
            if(token.isEmpty()){
                startActivity(Intent(this, LogActivity::class.java))
            }else{
                //先判断是否已经登记 如已登记 直接进入 如未登记先进登记
                if(tvSign.text.toString() == "我要打价值标签"){
                    presenter?.reqYqCode()
                }
            }
        }
        tvZanNum.setOnClickListener {
            //点赞
            val token = SPStaticUtils.getString("TOKEN")
            if(token.isEmpty()){
                startActivity(Intent(this, LogActivity::class.java))
            }else{
                // The outcome comes back through getLogicZan.
                presenter?.reqLogicZan(transaction_id)
            }
        }
        imgShare.setOnClickListener {
            // The overlay is shown first and the capture runs one second later on the main thread,
            // so savePic draws the share layout after the overlay has become visible.
            relaSharePic.visibility = View.VISIBLE
            val handler= Handler(Looper.getMainLooper())
            handler.postDelayed({savePic()},1000)
        }
        tvTwoCancle.setOnClickListener {
            relaSharePic.visibility = View.GONE
        }
        // 拦截分享层的点击，不传给下层视图
        relaSharePic.setOnClickListener {

        }
        // The four share buttons differ only in the client check and the platform; each hides the
        // overlay once sharing starts, and the outcome is reported through mShareListener.
        tvWxShare.setOnClickListener {
            if(imgPath.isEmpty()){
                ToastUtils.showShort("正在保存图片，请稍后")
            }else{
                // The image wraps the file saved by savePic and is built before the WeChat check.
                val image = UMImage(this, File(imgPath))
                if (!Tools.isWeChatAppInstalled(this)) {
                    ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                    return@setOnClickListener
                }
                ShareAction(this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                    .setCallback(mShareListener)//回调监听器
                    .share()
                relaSharePic.visibility = View.GONE
            }
        }
        tvWxPyShare.setOnClickListener {
            if(imgPath.isEmpty()){
                ToastUtils.showShort("正在保存图片，请稍后")
            }else {
                val image = UMImage(this, File(imgPath))
                if (!Tools.isWeChatAppInstalled(this)) {
                    ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                    return@setOnClickListener
                }
                ShareAction(this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) //传入平台
                    .setCallback(mShareListener)//回调监听器
                    .share()
                relaSharePic.visibility = View.GONE
            }
        }
        tvQQShare.setOnClickListener {
            if(imgPath.isEmpty()){
                ToastUtils.showShort("正在保存图片，请稍后")
            }else {
                val image = UMImage(this, File(imgPath))
                // QQ and Qzone sharing both depend on the QQ client check rather than the WeChat
                // one.
                if (!Tools.isQQClientAvailable(this)) {
                    ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                    return@setOnClickListener
                }
                ShareAction(this).withMedia(image).setPlatform(SHARE_MEDIA.QQ) //传入平台
                    .setCallback(mShareListener)//回调监听器
                    .share()
                relaSharePic.visibility = View.GONE
            }
        }
        tvQQZoneShare.setOnClickListener {
            if(imgPath.isEmpty()){
                ToastUtils.showShort("正在保存图片，请稍后")
            }else {
                val image = UMImage(this, File(imgPath))
                if (!Tools.isQQClientAvailable(this)) {
                    ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                    return@setOnClickListener
                }
                ShareAction(this).withMedia(image).setPlatform(SHARE_MEDIA.QZONE) //传入平台
                    .setCallback(mShareListener)//回调监听器
                    .share()
                relaSharePic.visibility = View.GONE
            }
        }
    }

    override fun onError() {
    }

    /**
     * Status 3405 closes the score chooser and reloads the detail; this expects showSignPop to
     * have created the dialog already.
     */
    override fun operate(status: Int) {
        super.operate(status)
        if(status == 3405){
            customSignChoiceDialog!!.dismiss()
            presenter?.reqLogicDetail(transaction_id)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logicdetail
    }

    /**
     * Turns share outcomes into toasts; every message posted here must carry a String in obj, or
     * the cast fails.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val text = msg.obj as String
            Toast.makeText(this@LogicDetailActivity, text, Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Each outcome posts its text through handler instead of showing a toast directly; errors are
     * also logged with the platform and throwable.
     */
    private val mShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {
        }

        override fun onResult(share_media: SHARE_MEDIA) {
            if (handler != null) {
                val message = handler?.obtainMessage()
                message!!.obj = "分享成功"
                handler!!.sendMessage(message)
            }
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            Log.e("MainActivity.TAG", "platform:" + share_media + ",msg:" + throwable)
            if (handler != null) {
                val message = handler?.obtainMessage()
                message!!.obj = "分享失败:"  + throwable.message
                handler!!.sendMessage(message)
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
            if (handler != null) {
                val message = handler?.obtainMessage()
                message!!.obj = "分享取消"
                handler!!.sendMessage(message)
            }
        }
    }

    /**
     * Builds the chooser from priceList; picking a score closes it and sends reqLogicScore, whose
     * result arrives in getLogicScore.
     */
    fun showSignPop(){
        customSignChoiceDialog = CustomSignChoiceDialog(this, R.style.MyDialog,R.layout.pop_choicesign,
            this.priceList as ArrayList<LogicDetailEntity.ScoreItem>
        )
        customSignChoiceDialog!!.showChooseDialog { score ->
            customSignChoiceDialog!!.dismiss()
            presenter?.reqLogicScore(transaction_id,score)

        }
        // Called on the activity itself, not on the dialog.
        setFinishOnTouchOutside(false)
        customSignChoiceDialog!!.show()
    }

    /**
     * A null id is treated as "no such item": the empty view is shown and no field is filled.
     */
    override fun getLogicDetail(data: LogicDetailEntity) {
        if(data.id!= null){
            // The hidden share layout is filled first, then the same data fills the visible page,
            // so a later snapshot matches what is shown.
            this.logicImg = data.url
            Glide.with(this).load(data.head_pic).placeholder(R.mipmap.moren_tou).into(imgShareGood)
            tvShareDetailTitle.text = data.nickname
            // A value like "X年Y月Z日" becomes "X/Y/Z".
            tvShareTime.text = data.create_ts.replace("年","/").replace("月","/").replace("日","")
            Glide.with(this).load(data.url).placeholder(R.mipmap.top_logbg).into(imgSharePic)
            tvShareTitle.text = data.title
            tvShareContent.text = data.intro
            imgGood.visibility = View.VISIBLE
            tvDetailTitle.visibility = View.VISIBLE
            relaEmpty.visibility = View.GONE
            // Kept as a mutable copy for the score chooser.
            this.priceList = data.score_list.toMutableList()
            Glide.with(this).load(data.url).placeholder(R.mipmap.top_logbg).into(imgHead)
            Glide.with(this).load(data.head_pic).placeholder(R.mipmap.moren_tou).into(imgGood)
            tvDetailTitle.text = data.nickname
            tvTitle.text = data.title
            tvTime.text = "发布于："+ data.create_ts
            tvLookNum.text = "${data.view_num}浏览"
            tvZanNum.text = data.vote_num.toString()
            tvLogicContent.text = data.intro
            // Once the user has voted, the like button is disabled and drawn in the highlighted
            // style, so a second like cannot be sent from this screen.
            if(data.is_vote){
                tvZanNum.isEnabled = false
                val drawable = ContextCompat.getDrawable(this, R.mipmap.zan_hover)
                tvZanNum.setTextColor(resources.getColor(R.color.color_FF4444))
                tvZanNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }else{
                tvZanNum.isEnabled = true
                tvZanNum.setTextColor(resources.getColor(R.color.color_BBBBBB))
                val drawable = ContextCompat.getDrawable(this, R.mipmap.zanicon)
                tvZanNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            // When display_menu is false, both tag views are hidden whatever the other flags say.
            if(data.display_menu){
                tvSign.visibility = View.VISIBLE
                tvMyScore.visibility = View.VISIBLE
                // A finished item shows its final score, so a score of 8 reads "价值 8" and the
                // personal score is hidden; otherwise my_score decides between the untagged and
                // tagged labels checked in the click listener and in getYqCode.
                if(data.is_finish){
                    tvSign.setBackgroundResource(R.drawable.linesel6_shaper)
                    tvSign.setTextColor(resources.getColor(R.color.color_0AB445))
                    tvSign.text = "价值 ${data.score}"
                    tvMyScore.visibility = View.GONE
                }else{
                    if(data.my_score.isEmpty()){
                        tvSign.setBackgroundResource(R.drawable.logicbtn_shaper)
                        tvSign.setTextColor(resources.getColor(R.color.white))
                        tvSign.text = "我要打价值标签"
                        tvMyScore.visibility = View.GONE
                    }else{
                        tvSign.setBackgroundResource(R.drawable.backalscore_shaper)
                        tvSign.setTextColor(resources.getColor(R.color.white))
                        tvSign.text = "我已打价值标签"
                        tvMyScore.visibility = View.VISIBLE
                        tvMyScore.text = data.my_score
                    }

                }
            }else{
                tvSign.visibility = View.GONE
                tvMyScore.visibility = View.GONE
            }
        }else{
            imgGood.visibility = View.INVISIBLE
            tvDetailTitle.visibility = View.GONE
            relaEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * On success the detail is reloaded, so the new count and the disabled button come from the
     * server, not from a local increment.
     */
    override fun getLogicZan(data: EmptyEntity) {
        if(data.status){
            presenter?.reqLogicDetail(transaction_id)
        }
    }

    /**
     * The reload after a successful score switches the button to the tagged label, which stops
     * further tagging from this screen.
     */
    override fun getLogicScore(data: EmptyEntity) {
        if(data.status){
            ToastUtil(this, "价值标签提交成功").show()
            presenter?.reqLogicDetail(transaction_id)
        }
    }

    override fun getYqCode(data: YqCodeEntity) {
        this.isBook = data.is_book
        // The label is checked again because it may have changed while the request was running.
        if(tvSign.text.toString() == "我要打价值标签"){
            when (isBook) {
                0 -> {
                    showDjTsPop()
                }
                1 -> {
                    showSignPop()
                }
            }
        }

    }
    /**
     * OK opens a web page built from the stored H5URL and CODE values and leaves the prompt open;
     * cancel only dismisses it.
     */
    fun showDjTsPop(){

        customDjTsDialog = CustomDjTsDialog(this, R.style.MyDialog, R.layout.pop_djts,
            "您尚未完成登记确权，暂不可打价值标签")
        customDjTsDialog!!.showChooseDialog(object : CustomDjTsDialog.OnBtnClickListener {
            override fun onOkClick() {
                X5WebViewActivity.openH5(this@LogicDetailActivity,SPStaticUtils.getString("H5URL")+"/baipis?code=${SPStaticUtils.getString("CODE")}")
            }

            override fun onCancleClick() {
                customDjTsDialog!!.dismiss()
            }
        })
        setFinishOnTouchOutside(false)
        customDjTsDialog!!.show()
    }

    /**
     * Renders relaShareOut into its drawing-cache bitmap and passes it to SaveLayoutBitUtil; only
     * the success callback sets imgPath, which unlocks the share buttons.
     */
    fun savePic(){
        //将该布局的缓存模式设置为true
        relaShareOut.isDrawingCacheEnabled = true
        relaShareOut.buildDrawingCache()
        //获取缓存图片
        val drawingCache: Bitmap? = relaShareOut.drawingCache
        //建立画布，绘制到位图上
        val canvas = Canvas(drawingCache!!)
        //设置画布颜色
        canvas.drawColor(resources.getColor(R.color.color_f1f2f4))
        //在画布上重新绘制布局
        relaShareOut.draw(canvas)
        val savePic = SaveLayoutBitUtil(object : SaveLayoutBitUtil.OnLoadCallBack{
            override fun onSaveFail(reason: String) {
                ToastUtils.showShort("图片保存失败")
            }

            override fun onSavePriSuc(path: String, pubPath: String, type: Int) {
                imgPath = path
                ToastUtil(this@LogicDetailActivity,"图片保存成功").show()
            }

        })
        savePic.saveBitmap(this, drawingCache)
        // The cache is switched off after saveBitmap has been called with the bitmap.
        relaShareOut.isDrawingCacheEnabled = false
    }
}
