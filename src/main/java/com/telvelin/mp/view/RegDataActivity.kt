/*
 * Shows registration statistics: a province ranking list, an age distribution list, male and
 * female totals with a split bar, yesterday's counts and two scrolling danmaku rows. initView
 * attaches the adapters and sends the presenter requests, and each result comes back through a
 * RegDataView callback that fills its views. isBook is set only by getYqCode, which is requested
 * only when a TOKEN is stored. When the send button is tapped, isBook decides whether the
 * not-registered prompt or the send dialog opens. The two sort buttons request the province list
 * again with "" or "percent" and move the selected state between their icons.
 */
package com.telvelin.mp.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.api.widget.CustomSendDmDialog
import com.telvelin.mp.model.bean.AgeEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.ProvEntity
import com.telvelin.mp.model.bean.RegNumEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.RegDataContract
import com.telvelin.mp.presenter.RegDataPstImpl
import com.telvelin.mp.view.adapter.AgeAdapter
import com.telvelin.mp.view.adapter.ProvAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_regdata.*

/**
 * 登记数据
 */
class RegDataActivity : BaseMvpActivity<RegDataContract.RegDataView,RegDataPstImpl>(),
    RegDataContract.RegDataView {
    // Both adapters are created on first access in initView, and the callbacks later replace their
    // data through setDatas.
    private val adapter: ProvAdapter by lazy { ProvAdapter(this) }
    private val ageAdapter: AgeAdapter by lazy { AgeAdapter(this) }
    var idOne=1
    var idTwo=2
    private var customDjTsDialog: CustomDjTsDialog? = null
    private var customSendDmDialog: CustomSendDmDialog? = null
    // Stays 0 until getYqCode reports; tvSendm maps 0 to the registration prompt and 1 to the send
    // dialog, and any other value opens nothing.
    private var isBook=0
    override fun initView(rootView: View) {
        setAppBarView(relaOut)

        provinceRecycler.layoutManager = LinearLayoutManager(this)
        provinceRecycler.adapter = adapter
        ageRecycler.layoutManager = LinearLayoutManager(this)
        ageRecycler.adapter = ageAdapter
        //默认按照登记数量排序
        imgAgePxDjNum.visibility=View.GONE
        // This starting selection matches the "" sort requested just below, the same state
        // linearDjNum sets when tapped.
        imgPxDjNum.isSelected=true
        imgPxUpNum.isSelected=false
        //获取省份排名
        presenter?.reqProvList("")
        //获取年龄排行
        presenter?.reqAgeList("count")
        //获取登记基本数据
        presenter?.reqRegTotalNum()
        presenter?.reqDmList()
        //已登录时获取登记状态
        val token=SPStaticUtils.getString("TOKEN")
        // Without a stored token, isBook stays 0, but the send button sends logged-out users to
        // LogActivity before isBook is ever read.
        if (token.isNotEmpty()){
            presenter?.reqYqCode()
        }
        initListener()
    }

    private fun initListener() {
        // The two tabs are exclusive: each shows its own panel and selected label and hides the
        // other pair.
        tvProvinceNor.setOnClickListener{
            relaProvince.visibility=View.VISIBLE
            tvProvinceSel.visibility=View.VISIBLE
            linAge.visibility=View.GONE
            tvAgeSel.visibility=View.GONE
        }
        tvAgeNor.setOnClickListener{
            relaProvince.visibility=View.GONE
            tvProvinceSel.visibility=View.GONE
            linAge.visibility=View.VISIBLE
            tvAgeSel.visibility=View.VISIBLE
        }
        imgBack.setOnClickListener { finish() }
        imgSmFour.setOnClickListener {
            imgFourBlackArrow.visibility=View.VISIBLE
            // The arrow is shown before the popup opens; the dismiss listener set in
            // showPopupWindow hides it again.
            popUp(R.layout.pop_regdatats,imgFourBlackArrow)
        }
        linearDjNum.setOnClickListener {//按登记量排序
            imgPxDjNum.isSelected=true
            imgPxUpNum.isSelected=false
            //获取省份排名
            presenter?.reqProvList("")
        }
        linearUpNum.setOnClickListener {//按上升量排序
            imgPxDjNum.isSelected=false
            imgPxUpNum.isSelected=true
            //获取省份排名
            presenter?.reqProvList("percent")
        }
        imgTable.setOnClickListener {//通知刷新并返回主页
            // Posts on the FLUSHTKZC channel before opening MainActivity with FLAG 4, then closes
            // this screen.
            LiveEventBus.get<String>("FLUSHTKZC").post("FLUSHTKZC")
            startActivity(Intent(this,MainActivity::class.java).putExtra("FLAG",4))
            finish()
        }
        tvSendm.setOnClickListener{
            val token=SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()){//判断是否登录
                startActivity(Intent(this,LogActivity::class.java))
            }else{
                when(isBook){//判断是否登记
                    0->showDjTsPop()
                    1->showSendDmPop()
                }
            }
        }
        //滚动时切换顶部背景
        nestScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY>0){//已滚动
                // Any scroll past the top gives both header bars a white background; scrollY of 0
                // restores the transparent color below.
                relaOut.setBackgroundColor(resources.getColor(R.color.white))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.white))
            }else{//位于顶部
                relaOut.setBackgroundColor(resources.getColor(R.color.color_00000000))
                relaOutOne.setBackgroundColor(resources.getColor(R.color.color_00000000))
            }
        })
    }

    /*
    *显示登记提示的popwindow
    */
    @SuppressLint("MissingInflatedId")
    fun showDjTsPop() {
        // A new dialog is built on each tap, and the field then points to the newest one, which
        // the cancel handler dismisses.
        customDjTsDialog = CustomDjTsDialog(this@RegDataActivity,R.style.MyDialog,
            R.layout.pop_djts,"您尚未完成登记确权\n暂不可发送弹幕")
        customDjTsDialog!!.showChooseDialog(object : CustomDjTsDialog.OnBtnClickListener {
            override fun onOkClick() {//去登记按钮事件
                // The page address is the stored H5URL plus the /baipis path, with the stored CODE
                // as its code query value.
                X5WebViewActivity.openH5(this@RegDataActivity,
                    SPStaticUtils.getString("H5URL")+"/baipis?code=${
                        SPStaticUtils.getString("CODE")}")
            }

            override fun onCancleClick() {//稍后按钮事件
                customDjTsDialog!!.dismiss()
            }
        })
        setFinishOnTouchOutside(false)
        customDjTsDialog!!.show()
    }

    /*
    *显示发送弹幕的popwindow
    */
    @SuppressLint("MissingInflatedId")
    fun showSendDmPop() {
        customSendDmDialog = CustomSendDmDialog(this@RegDataActivity,R.style.MyDialog,
            R.layout.pop_senddm)
        customSendDmDialog!!.showChooseDialog(object : CustomSendDmDialog.OnBtnClickListener {
            override fun onOkClick(dmContent: String) {//发送按钮事件
                //点击确定发送弹幕
                presenter?.reqSendDm(dmContent)
            }

            override fun onCancleClick() {//取消按钮事件
                customSendDmDialog!!.dismiss()
            }
        })
        setFinishOnTouchOutside(false)
        customSendDmDialog!!.show()
    }

/*****************************重写接口的监听***********************************/
    /**
     * 获取省市排名数据
     */
    override fun getProvList(data: MutableList<ProvEntity>) {
        adapter.setDatas(data)
    }

    /**
     * 获取年龄分布数据
     */
    override fun getAgeList(data: MutableList<AgeEntity>) {
        ageAdapter.setDatas(data)
    }

    /**
     * 登记数据基本数据
     */
    override fun getRegTotalNum(data: RegNumEntity) {
        // The counts are wrapped in a font tag so Html.fromHtml shows them in grey.
        val boyText ="<font color='#555555'>${data.boy}人</font>"
        val girlText ="<font color='#555555'>${data.girl}人</font>"
        tvManNum.text =  Html.fromHtml(boyText, Html.FROM_HTML_MODE_LEGACY)
        tvWomanNum.text = Html.fromHtml(girlText, Html.FROM_HTML_MODE_LEGACY)
        tvTotalNum.text = "登记总人数·${data.sum}"
        viewFg.rotation = 20f // 设置分割线的旋转角度
        viewFg.translationX = -2f //设置偏移量
        // For example, boy 30, girl 70 and sum 100 give max 100, progress 30, a left weight of 70
        // and a right weight of 30; a sum of 0 uses the empty drawable and equal weights.
        if (data.sum.toInt()==0){//无数据
            progress.progressDrawable = resources.getDrawable(R.drawable.progressbar_nonum)
            progress.progress = 0
            changeWeight(viewLeft,1f)
            changeWeight(viewRight,1f)
        }else{//有数据
            progress.progressDrawable = resources.getDrawable(R.drawable.progressbar_slanted)
            progress.max = data.sum.toInt()
            progress.progress = data.boy.toInt()
            changeWeight(viewLeft,data.girl.toFloat())
            changeWeight(viewRight,data.boy.toFloat())
        }
        // The three text fields show the total user count and yesterday's registration and booking
        // counts as they arrive.
        tvDjTotalNum.text="${data.all_users}"
        tvZrRegNum.text="${data.last_day_reg}"
        tvZrDjNum.text="${data.last_day_book}"
    }

    /**
     * 获取弹幕数据
     */
    override fun getDmList(data: MutableList<DmEntity>) {
        // An empty list returns early, so both rows keep whatever they already had.
        if (data.isEmpty()){
            return
        }
        // Even positions feed row one and odd positions feed row two; each helper splits the whole
        // list again.
        dmRowOne.enqueueDanMuList(evensList(data) as ArrayList<DmEntity>, true)
        dmRowTwo.enqueueDanMuList(oddsList(data) as ArrayList<DmEntity>, true)
    }

    /**
     * 弹幕发送结果
     */
    override fun getSendDmRes(data: EmptyIntEntity) {
        // Only status 0 is reported to the user; any other status shows nothing.
        if (data.status==0){
            ToastUtil(this, "发送失败").show()
        }
    }

    /**
     * 获取登记状态
     */
    override fun getYqCode(data: YqCodeEntity) {
        isBook=data.is_book
    }

    private fun separateEvensAndOdds(list: List<DmEntity>): Pair<List<DmEntity>, List<DmEntity>> {
        // Parity is taken from the list index, so index 0 is counted as even.
        val evens = list.filterIndexed { index, _ -> index % 2 == 0 }
        val odds = list.filterIndexed { index, _ -> index % 2 != 0 }
        return Pair(evens, odds)
    }
    fun evensList(oldList: List<DmEntity>):List<DmEntity>{
        val (evens, odds) = separateEvensAndOdds(oldList)
        // filterIndexed builds an ArrayList, so the casts in getDmList hold. Items are split by
        // position, not value: [a,b,c,d,e] gives evens [a,c,e] and odds [b,d].
        return evens
    }
    // A one-item list gives an empty odds list, so row two is sent an empty list.
    fun oddsList(oldList: List<DmEntity>):List<DmEntity>{
        val (evens, odds) = separateEvensAndOdds(oldList)
        return odds
    }
    //改变view的宽度
    private fun changeWeight(view: View, weight:Float ){
        // The cast assumes the view sits in a LinearLayout; assigning the params back makes the
        // new weight apply.
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = weight // 设置新的权重
        view.layoutParams = layoutParams
    }
    /**
     * 显示提示弹窗
     */
    private fun popUp(layout: Int,view: ImageView) {
        // The layout is inflated without a parent and is placed in the popup below.
        val contentView: View = View.inflate(this, layout, null)
        val popupWindow = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.contentView = contentView
        // Being focusable, together with the background drawable set below, lets an outside tap or
        // back dismiss the popup.
        popupWindow.isFocusable = true
        // 设置动画
        popupWindow.animationStyle = 0
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置PopupWindow的显示位置
        showPopupWindow(popupWindow,view)
    }
    // 测量弹窗高度并显示在锚点上方
    private fun showPopupWindow(popupWindow: PopupWindow,anchorView:View) {
        val view = popupWindow.contentView
        // A temporary FrameLayout parent is used for measuring; the height spec is UNSPECIFIED, so
        // the content reports its full height.
        val frameLayout = FrameLayout(this)
        frameLayout.addView(view)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val popupHeight = view.measuredHeight

        //移除view
        frameLayout.removeView(view)
        // 获取 anchorView 的位置
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        // The y offset is the anchor's top minus the popup height, so the popup's bottom rests on
        // the anchor: an anchor at 800 with a 240 tall popup shows at 560.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1]-popupHeight)
        popupWindow.setOnDismissListener {
            anchorView.visibility=View.INVISIBLE
        }
    }

    // Errors from the presenter cause no change on this screen.
    override fun onError() {

    }

    // The base activity inflates this layout; the synthetic view references used above resolve
    // against it.
    override fun getLayoutId(): Int {
        return R.layout.activity_regdata
    }

}
