/*
 * Collects a registration form of sex, birthday, name and a province/city/district address, and
 * sends it through the presenter's reqDjOperate. initView asks the presenter for the area tree,
 * which arrives in getAddressArea and feeds a bottom popup picker. The picker walks three levels,
 * with addressFlag as its state and the adapter's item clicks moving it from one level to the
 * next. A wheel dialog fills the birthday, and infoIsAll recolours the submit button after every
 * field change. The presenter's answer arrives in getDjOperateRes, which opens DJSucActivity on
 * success or shows a toast.
 */
package com.telvelin.mp.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvelin.mp.R
import com.telvelin.mp.api.widget.wheelview.DateTimeWheelDialog
import com.telvelin.mp.model.bean.AddressAreaItemOne
import com.telvelin.mp.model.bean.AddressAreaItemTwo
import com.telvelin.mp.model.bean.AddressListEntity
import com.telvelin.mp.model.bean.DJImgEntity
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.contract.DJContract
import com.telvelin.mp.presenter.DJPstImpl
import com.telvelin.mp.view.adapter.CXPublishAddressAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.utils.ToastUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DJSureActivity: BaseMvpActivity<DJContract.DJView, DJPstImpl>(), DJContract.DJView {
    /**
     * A new window is built each time the address field opens the picker; only the close icon and
     * a final selection dismiss it.
     */
    private var popupWindow: PopupWindow? = null //省市区三级选择器
    private var addressAdapter: CXPublishAddressAdapter? = null //地址选择

    /**
     * Tab labels inside the popup, bound in getChildView; they stay null until the picker has been
     * shown once, hence the safe calls.
     */
    var tvProvinces:TextView? = null
    var tvMunicipalities:TextView? = null
    var tvDistricts:TextView? = null

     /**
      * Replaced by a fresh dialog from createDialog on every tap of the birthday row.
      */
     var birDialog: DateTimeWheelDialog? = null
    /**
     * Milliseconds between accepted taps on the address row, e.g. a tap 2000 ms after the last
     * accepted one is ignored.
     */
    val MIN_CLICK_DELAY_TIME = 3000
    /**
     * Starts at 0, so the first tap always passes the delay check.
     */
    private var lastClickTime = 0L //防止暴力点击弹出两次地址选择框


    /**
     * These three lists are handed to the adapter as its data, so clearing and refilling one
     * changes what the open list shows.
     */
    private var provincesList: MutableList<String?> = ArrayList() //省级列表
    private var municipalitiesList: MutableList<String?> = ArrayList() //市级列表
    private var districtsList: MutableList<String?> = ArrayList() //区级列表
    private var addressFlag: Int = 0x4101 //区域地址弹出框判别符 0x4101为省 0x4102为市 0x4103为区


    /**
     * Names start as the placeholder label, which getChildView restores on each open; the
     * positions index addressData and the chosen province's sub list.
     */
    private var province: String = "请选择"       //省份
    private var provincePosition: Int = 0 //上次省份选中位置
    private var municipality: String = "请选择"   //市区
    private var municipalityPosition: Int = 0   //上次市区选中位置
    private var district: String = "请选择"     //区县
    private var districtPosition: Int = 0   //上次区县选中位置

    /**
     * Empty until getAddressArea replaces it; the address row refuses to open the picker while it
     * is empty.
     */
    private var addressData: MutableList<AddressAreaItemOne> = ArrayList()
    /**
     * Province and city entries last chosen; the city and district steps read their sub lists from
     * these.
     */
    private var addressBean:AddressAreaItemOne=AddressAreaItemOne()
    private var municipalityBean:AddressAreaItemTwo?=AddressAreaItemTwo()

    /**
     * Each id is copied from the entry picked at its level in the item-click handler.
     */
    private var provinceId:String?=""
    private var cityId:String?=""
    private var areaId:String?=""

    /**
     * Any value other than -1 counts as chosen; the four fields below are checked for being
     * non-empty by infoIsAll and by the submit branch.
     */
    private var sex:Int=-1  //1代表男 2代表女
    private var birthday:String=""
    private var real_name:String= ""
    private var address:String = ""
    private var city_shop:String= ""

    override fun getLayoutId(): Int {
        return R.layout.activity_djsure
    }

    override fun getDjSure(data: DJImgEntity?) {
    }


    /**
     * Area data is requested only once, here, so the picker cannot open until that reply lands in
     * getAddressArea.
     */
    override fun initView(rootView: View) {
        val relativeLayout=this.findViewById<RelativeLayout>(R.id.relaOut)
        setAppBarView(relativeLayout)
        initListener()
        //获取地区信息
        presenter?.reqAddressArea()
    }

    /**
     * Every listed view routes its clicks to onClick; the name field instead copies its text into
     * real_name after each edit and rechecks the form.
     */
    private fun initListener() {
        this.setOnClick(this.findViewById<ImageView>(R.id.imgMan))
        this.setOnClick(this.findViewById<TextView>(R.id.tvSureDj))
        this.setOnClick(this.findViewById<ImageView>(R.id.imgBack))
        this.setOnClick(this.findViewById<ImageView>(R.id.imgWoMan))
        this.setOnClick(this.findViewById<LinearLayout>(R.id.linearAddr))
        this.setOnClick(this.findViewById<LinearLayout>(R.id.lineaBirthday))
        this.findViewById<EditText>(R.id.etName).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(str: Editable?) {
                real_name = str.toString()
                infoIsAll()
            }
        })
    }



    /**
     * Popup views are also routed here, since getChildView registers this activity as their click
     * listener.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.getId()) {
            //返回
            R.id.imgBack -> {
                finish()
            }

            //男
            R.id.imgMan -> {
                this.findViewById<ImageView>(R.id.imgWoMan).setSelected(false)
                this.findViewById<ImageView>(R.id.imgMan).setSelected(true)
                sex=1
                infoIsAll()
            }
            //女
            R.id.imgWoMan -> {
                this.findViewById<ImageView>(R.id.imgWoMan).setSelected(true)
                this.findViewById<ImageView>(R.id.imgMan).setSelected(false)
                sex=2
                infoIsAll()
            }

            //选择出生年月
            R.id.lineaBirthday -> {
                // Type 3 becomes UI mode 2 in createDialog; the dialog shows itself and reports
                // the picked date through its OK callback.
                this.birDialog = createDialog(3)
            }


            //关闭地址选择器
            R.id.iv_PopupClose -> popupWindow!!.dismiss()


            //户籍：选择地址
            R.id.linearAddr -> {
                // The picker needs the area tree, and the time check keeps two quick taps from
                // stacking two popups.
                if (addressData.size > 0) {
                    val currentClickTime = Calendar.getInstance().timeInMillis
                    if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME){
                        lastClickTime = currentClickTime
                        showPopupWindow(R.layout.popup_cx_publish_address, Gravity.BOTTOM)
                    }
                }else{
                    showToast("正在获取地址")
                }
            }

            //选择省
            R.id.tv_Provinces -> {
                addressFlag = 0x4101
                tvProvinces?.paint?.setFakeBoldText(true)
                tvMunicipalities?.paint?.setFakeBoldText(false)
                tvDistricts?.paint?.setFakeBoldText(false)
                // Rebuilds the province names from the tree, skipping null names, and highlights
                // the current choice by its name.
                provincesList.clear()
                for (index in addressData.indices) {
                    val provinceName = addressData.get(index).name
                    if (provinceName != null) {
                        provincesList.add(provinceName)
                    }
                }
                addressAdapter!!.setDatas(provincesList)
                addressAdapter!!.setSelectCity(province)
            }

            //选择市区
            R.id.tv_Municipalities -> {
                addressFlag = 0x4102
                tvProvinces!!.text = province
                tvMunicipalities!!.text = municipality
                tvMunicipalities!!.setVisibility(View.VISIBLE)
                tvProvinces?.paint?.setFakeBoldText(false)
                tvMunicipalities?.paint?.setFakeBoldText(true)
                tvDistricts?.paint?.setFakeBoldText(false)
                // provincePosition is 0 until a province is picked, so this tab then lists the
                // first province's cities.
                addressBean = addressData[provincePosition]
                municipalitiesList.clear()
                for (index in addressBean.sub.indices) {
                    val municipalityName = addressBean.sub[index].name
                    if (municipalityName != null) {
                        municipalitiesList.add(municipalityName)
                    }
                }
                addressAdapter!!.setDatas(municipalitiesList)
                addressAdapter!!.setSelectCity(municipality)
            }

            //选择区县
            R.id.tv_Districts -> {
                addressFlag = 0x4103
                tvMunicipalities!!.text = municipality
                tvDistricts!!.text = district
                tvDistricts!!.setVisibility(View.VISIBLE)
                tvProvinces?.paint?.setFakeBoldText(false)
                tvMunicipalities?.paint?.setFakeBoldText(false)
                tvDistricts?.paint?.setFakeBoldText(true)
                // Uses the province entry kept in addressBean and the last city position to list
                // that city's districts.
                municipalityBean = addressBean.sub.get(municipalityPosition)
                districtsList.clear()
                for (index in municipalityBean!!.sub.indices) {
                    val districtName = municipalityBean!!.sub[index].name
                    if (districtName != null) {
                        districtsList.add(districtName)
                    }
                }
                addressAdapter!!.setDatas(districtsList)
                addressAdapter!!.setSelectCity(district)
            }


            //确认登记
            R.id.tvSureDj -> {
                // Checks run in a fixed order and only the first missing field is reported; the
                // request goes out only when all four are present, the same condition infoIsAll
                // uses.
                if (sex==-1){
                    ToastUtil(this, "请选择性别").show()
                }else if (birthday.length==0){
                    ToastUtil(this, "请选择出生年月").show()
                }else if (real_name.length==0){
                    ToastUtil(this, "请填写姓名").show()
                }else if (address.length==0){
                    ToastUtil(this, "请选择户籍所在地").show()
                }else {
                    presenter?.reqDjOperate(sex,birthday,real_name,address,city_shop)
                }
            }
        }
    }

    override fun onError() {
    }


    /**
     * 请求地区列表返回信息
     */
    override fun getAddressArea(addressListEntity: AddressListEntity) {
        // Replaces the whole tree; a picker opened later lists these entries.
        this.addressData= addressListEntity.list
    }


    /***
     * 登记确权请求返回信息
     */
    override fun getDjOperateRes(data: EmptyEntity) {
        // On success the next screen opens on top of this one, which is not finished.
        if (data.status){
         this.startActivity(Intent(this@DJSureActivity,DJSucActivity::class.java))
        }else{
            ToastUtil(this, "登记确权失败").show()
        }
    }

    /**
     * 创建PopupWindow
     */
    private fun showPopupWindow(layoutId: Int, gravity: Int) {
        val popupLayout: View = LayoutInflater.from(this).inflate(layoutId, null, false)
        getChildView(popupLayout, layoutId)
        // Focusable is passed as true and then turned off, and outside touches are off, so tapping
        // outside does not close the picker.
        popupWindow = PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setFocusable(false)
        popupWindow?.setOutsideTouchable(false)
        // Undoes the 50% dimming applied below once the popup goes away by any path.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                val lp = window.attributes
                lp.alpha = 1f
                getWindow().setAttributes(lp)
            }

        })
        //弹窗背景变暗
        val lp = window.attributes
        lp.alpha = 0.5f
        window.setAttributes(lp)
        popupWindow?.showAtLocation(popupLayout, gravity, 0, 0)
        popupWindow?.update()
    }

    private fun getChildView(popupLayout: View, layoutId: Int) {
        // Each open resets the three names to the placeholder and starts at the province level,
        // while the positions and ids keep their earlier values.
        if (layoutId == R.layout.popup_cx_publish_address) {
            addressFlag = 0x4101
            val ivPopupClose: ImageView = popupLayout.findViewById(R.id.iv_PopupClose) //关闭PopupWindow
            tvProvinces = popupLayout.findViewById(R.id.tv_Provinces)
            tvMunicipalities = popupLayout.findViewById(R.id.tv_Municipalities)
            tvDistricts = popupLayout.findViewById(R.id.tv_Districts)
            val mPopupCityList: RecyclerView = popupLayout.findViewById(R.id.rv_PopupCityList) //列表
            ivPopupClose.setOnClickListener(this)
            tvProvinces?.setOnClickListener(this)
            tvMunicipalities?.setOnClickListener(this)
            tvDistricts?.setOnClickListener(this)
            //重置已选择的省市区
            province = "请选择"
            municipality = "请选择"
            district = "请选择"
            tvProvinces?.paint?.setFakeBoldText(true)
            initAddressRecycler(mPopupCityList)
        }
    }

    /**
     * 选择地址
     */
    private fun initAddressRecycler(rvPopupCityList: RecyclerView?) {
        rvPopupCityList?.layoutManager = LinearLayoutManager(this)
        // A new adapter per popup; the three lists are swapped for fresh ones, so lists from an
        // earlier popup are not touched.
        addressAdapter = CXPublishAddressAdapter(this)
        rvPopupCityList?.adapter = addressAdapter
        //设置省级列表
        provincesList = ArrayList<String?>()
        municipalitiesList = ArrayList<String?>()
        districtsList = ArrayList<String?>()
        for (index in addressData.indices) {
            provincesList.add(addressData.get(index).name)
        }
        addressAdapter?.setDatas(provincesList)
        addressAdapter?.setSelectCity(province)
        //对Adapter设置点击事件
        addressAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            // A three-step state machine keyed on addressFlag: each level stores its position and
            // name, fills the list with the next level, and the last level writes the address and
            // closes the popup.
            override fun onItemClick(position: Int, data: Any?) {
                if (addressFlag == 0x4101) {
                    provincePosition = position
                    addressFlag = 0x4102
                    // Picking a different province hides the district tab and clears the city;
                    // re-picking the same one keeps the earlier city.
                    if (province != data) {
                        tvDistricts?.setVisibility(View.GONE)
                        tvMunicipalities?.setText("请选择")
                        municipality = "请选择"
                    }
                    tvMunicipalities?.setVisibility(View.VISIBLE)
                    province = data.toString()
                    provinceId=addressData[provincePosition].id
                    tvProvinces?.setText(province)
                    tvProvinces?.paint?.setFakeBoldText(false)
                    tvMunicipalities?.paint?.setFakeBoldText(true)
                    addressBean = addressData[provincePosition]
                    municipalitiesList.clear()
                    for (index in addressBean.sub.indices) {
                        var municipalityItem:AddressAreaItemTwo=addressBean.sub[index]
                        municipalitiesList.add(municipalityItem.name.toString())
                    }
                    addressAdapter?.setDatas(municipalitiesList)
                    addressAdapter?.setSelectCity(municipality)
                } else if (addressFlag == 0x4102) {
                    municipalityPosition = position
                    // A new city clears the district; re-picking the same city keeps the earlier
                    // district name.
                    if (municipality != data) {
                        tvDistricts?.setText("请选择")
                        district = "请选择"
                    }
                    municipality = data.toString()
                     cityId=addressBean.sub.get(municipalityPosition).id

                    addressFlag = 0x4103
                    tvMunicipalities?.setText(municipality)
                    tvDistricts?.setText(district)
                    tvDistricts?.setVisibility(View.VISIBLE)
                    tvProvinces?.paint?.setFakeBoldText(false)
                    tvMunicipalities?.paint?.setFakeBoldText(false)
                    tvDistricts?.paint?.setFakeBoldText(true)
                    municipalityBean = addressBean.sub.get(municipalityPosition)
                    districtsList.clear()
                    //如果市级没有区级选项
                    if (municipalityBean==null || municipalityBean?.sub==null){
                        findViewById<TextView>(R.id.et_address).setText(province+municipality)
                        address = findViewById<TextView>(R.id.et_address).text.toString()
                        city_shop=province
                        infoIsAll()
                        popupWindow!!.dismiss()
                    }else {
                        for (index in municipalityBean?.sub!!.indices) {
                            val districtName = municipalityBean?.sub!!.get(index).name!!
                            districtsList.add(districtName)
                        }
                        addressAdapter?.setDatas(districtsList)
                        addressAdapter?.setSelectCity(district)
                    }
                } else if (addressFlag == 0x4103) {
                    districtPosition = position
                    district = data.toString()
                    areaId=municipalityBean?.sub?.get(districtPosition)?.id
                    // A city name that already contains the province name is not prefixed again,
                    // e.g. province P, city PQ, district D gives "PQD", while province P, city C,
                    // district D gives "PCD".
                    if (municipality.contains(province)){
                        // A district whose name contains this marker is left out of the address
                        // text.
                        if (district.contains("暂不选择")){
                            findViewById<TextView>(R.id.et_address).setText(municipality)
                        }else {
                            findViewById<TextView>(R.id.et_address).setText(municipality + district)
                        }
                    }else{
                        if (district.contains("暂不选择")){
                            findViewById<TextView>(R.id.et_address).setText(province+municipality)
                        }else {
                            findViewById<TextView>(R.id.et_address).setText(province+municipality + district)
                        }
                    }
                    // The stored address is read back from the field, so it always matches the
                    // text the user sees. city_shop carries the province name of that address, and
                    // that name is what reqDjOperate sends.
                    address = findViewById<TextView>(R.id.et_address).text.toString()
                    city_shop=province
                    infoIsAll()
                    popupWindow!!.dismiss()
                }
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
    }

    /**
     * 创建日期选择器
     */
     private fun createDialog(type: Int):DateTimeWheelDialog{
        // 设置可以选择的时间范围
        val calendar = Calendar.getInstance()
        // 设置最小时间 1840 年 1 月 1 日。
        calendar.set(Calendar.YEAR, 1840)
        // Hour and minute are zeroed, but seconds and milliseconds keep the current time's values.
        calendar.set(Calendar.MONTH, Calendar.JANUARY)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        val startDate = calendar.time

        // 设置最大时间为两年前的 12 月 31 日
        calendar.timeInMillis = System.currentTimeMillis()
        // The upper bound is the last day of the year two years before the current one, e.g.
        // current year Y gives Y-2 December 31.
        calendar.add(Calendar.YEAR, -2)
        calendar.set(Calendar.MONTH, Calendar.DECEMBER)
        calendar.set(Calendar.DAY_OF_MONTH, 31)
        val endDate = calendar.time
        // 时间选择器初始化
        val dialog = DateTimeWheelDialog(this)
        dialog.show()
        dialog.setTitle("选择时间")
        var type_:Int=0
        // Maps type 1 to 4 onto modes 0 to 3, and any other value onto mode 4.
        when(type){
            1->
                type_=0
            2->
                type_=1
            3->
                type_=2
            4->
                type_=3
            else->
                type_=4
        }
        dialog.configShowUI(type_)
        dialog.setCancelButton(null)
        dialog.setOKButton (fun(
            view: View?,
            selectDate: Date
        ): Boolean {
            // The label and birthday get the same yyyy-MM-dd text, so the stored birthday can be
            // split on '-' when the dialog is reopened.
            findViewById<TextView>(R.id.tvBirthday).setText( SimpleDateFormat("yyyy-MM-dd").format(selectDate))
            birthday=SimpleDateFormat("yyyy-MM-dd").format(selectDate)
            infoIsAll()
            return false
        })
        dialog.setCancelable(false)
        dialog.setDateArea(startDate, endDate, true) // 设置日期可选范围

        // Splitting the stored text yields year, month and day, and reformatting drops leading
        // zeros, e.g. month "03" and day "07" become 3 and 7, which the yyyy-MM-dd parser still
        // reads.
        if (birthday.length>0) {
            val birthdayString = birthday.split("-")
            val year_:Int = Integer.parseInt(birthdayString[0])
            val month_:Int = Integer.parseInt(birthdayString[1])
            val day_:Int = Integer.parseInt(birthdayString[2])
            val dataSelect = "$year_-$month_-$day_"
            dialog.updateSelectedDate(SimpleDateFormat("yyyy-MM-dd").parse(dataSelect))
        }else{
            // With no birthday yet, the wheel starts at the latest allowed day.
            dialog.updateSelectedDate(endDate)
        }
        return dialog
    }

    /**
     * Only changes the submit text colour, white when all four fields are set and white_50
     * otherwise; the submit branch runs its own checks whatever the colour.
     */
    private fun infoIsAll(){
        if (birthday.length>0 && real_name.length>0 && address.length>0 && sex!=-1){
            this.findViewById<TextView>(R.id.tvSureDj).setTextColor(this.resources.getColor(R.color.white))
        }else{
            this.findViewById<TextView>(R.id.tvSureDj).setTextColor(this.resources.getColor(R.color.white_50))
        }
    }
}
