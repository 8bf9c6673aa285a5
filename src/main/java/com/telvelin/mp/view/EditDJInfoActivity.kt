/*
 * Lets the user edit their registration details (sex, birthday, real name and home address) and
 * submit them through the presenter. initView asks the presenter for the address tree and for the
 * current details, which come back through getAddressArea and getMineInfo. Edits update the
 * private fields, and infoIsAll recolors the submit label after each one. The address is picked in
 * a bottom popup that steps through province, city and district levels according to addressFlag.
 * Submit checks the fields, calls reqDjOperate, and getDjOperateRes closes the screen with
 * RESULT_OK when status is 1.
 */
package com.telvelin.mp.view

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.telvelin.mp.model.bean.EmptyIntEntity
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.contract.EditDJContract
import com.telvelin.mp.presenter.EditDJPstImpl
import com.telvelin.mp.view.adapter.CXPublishAddressAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Acts as the view side of EditDJContract. Every presenter call goes through getPresenter()?., so
 * a null presenter turns a request into a no-op.
 */
class EditDJInfoActivity : BaseMvpActivity<EditDJContract.EditDJView, EditDJPstImpl>(), EditDJContract.EditDJView {

    /**
     * Tab labels inside the address popup. getChildView binds them each time the popup opens, so
     * they are null until the first open.
     */
    var tvProvinces: TextView? = null
    var tvMunicipalities: TextView? = null
    var tvDistricts: TextView? = null
    private var popupWindow: PopupWindow? = null
    private var addressAdapter: CXPublishAddressAdapter? = null
    // 防重复点击
    val MIN_CLICK_DELAY_TIME = 3000
    /**
     * Time in milliseconds of the last address click that was accepted. Starting at 0, the first
     * click always passes the 3000 ms check.
     */
    private var lastClickTime: Long = 0
    /**
     * Labels handed to the popup adapter, one list per level. initAddressRecycler replaces them
     * with new lists and level changes clear and refill them.
     */
    private var provincesList: MutableList<String> = mutableListOf()
    private var municipalitiesList: MutableList<String> = mutableListOf()
    private var districtsList: MutableList<String> = mutableListOf()
    /**
     * Tracks which level the address popup lists. 0x4101 is provinces, 0x4102 is cities of the
     * chosen province, and 0x4103 is districts of the chosen city. Item taps and tab clicks branch
     * on it.
     */
    private var addressFlag = 0x4101
    /**
     * Names of the current choice at each level. They hold the placeholder until a choice is made
     * and are reset on every popup open. Comparing them with the tapped item shows whether the
     * choice changed.
     */
    private var province: String = "请选择"
    private var municipality: String = "请选择"
    private var district: String = "请选择"
    var birDialog: DateTimeWheelDialog? = null
    /**
     * Address tree from getAddressArea. It stays empty until the presenter replies, and while it
     * is empty the popup will not open.
     */
    private var addressData: MutableList<AddressAreaItemOne> = mutableListOf()
    /**
     * Province node and city node being browsed. City and district lists are read from their sub
     * lists by position.
     */
    private var addressBean = AddressAreaItemOne()
    private var municipalityBean: AddressAreaItemTwo? = AddressAreaItemTwo()
    private var provinceId = ""
    private var cityId = ""
    private var areaId: String? = ""
    /**
     * Index of the last tap at each level. The tab handlers use them to rebuild the list for an
     * earlier choice.
     */
    private var provincePosition = 0
    private var municipalityPosition = 0
    private var districtPosition = 0
    /**
     * -1 means no sex is chosen yet. onClick and getMineInfo set 1 or 2.
     */
    private var sex = -1//性别
    private var birthday = ""//生日
    private var real_name = ""//真名
    private var address = ""//现居
    /**
     * Set to the province name when an address is picked, or to the loaded value from getMineInfo.
     * It is sent unchanged on submit.
     */
    private var city_shop = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_djedit
    }

    /**
     * Listeners are attached before the two requests. The requests are independent, and their
     * replies arrive separately through getAddressArea and getMineInfo.
     */
    override fun initView(rootView: View) {
        setAppBarView(findViewById<RelativeLayout>(R.id.relaOut))
        initListener()
        //获取城市地址
        getPresenter()?.reqAddressArea()
        //获取当前登记信息
        getPresenter()?.reqMineInfo()
    }

    /**
     * The views passed to setOnClick are the ones handled by id in onClick below.
     */
    private fun initListener() {
        //男
        setOnClick(findViewById<ImageView>(R.id.imgMan))
        //确定修改
        setOnClick(findViewById<TextView>(R.id.tvSureDj))
        //关闭
        setOnClick(findViewById<ImageView>(R.id.imgBack))
        //女
        setOnClick(findViewById<ImageView>(R.id.imgWoMan))
        //地址弹窗
        setOnClick(findViewById<LinearLayout>(R.id.linearAddr))
        //时间
        setOnClick(findViewById<LinearLayout>(R.id.lineaBirthday))
        // Keeps real_name equal to the field on every change, including the setText call in
        // getMineInfo, which also runs this watcher.
        findViewById<EditText>(R.id.etName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                real_name = editable.toString()
                infoIsAll()
            }
        })
    }

    /**
     * Handles clicks on the page views and also on the popup close icon and tabs, which
     * getChildView registers with this activity as listener.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            //关闭
            R.id.imgBack -> {
                finish()
            }
            //男
            R.id.imgMan -> {
                // Both icons and both labels are set, so exactly one sex looks selected. Sex 1 is
                // drawn dark and the other label gray.
                findViewById<ImageView>(R.id.imgWoMan).isSelected = false
                findViewById<ImageView>(R.id.imgMan).isSelected = true
                findViewById<TextView>(R.id.tvMan).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tvWoMan).setTextColor(resources.getColor(R.color.color_AAAAAA))
                sex = 1
                infoIsAll()
            }
            //女
            R.id.imgWoMan -> {
                findViewById<ImageView>(R.id.imgWoMan).isSelected = true
                findViewById<ImageView>(R.id.imgMan).isSelected = false
                findViewById<TextView>(R.id.tvMan).setTextColor(resources.getColor(R.color.color_AAAAAA))
                findViewById<TextView>(R.id.tvWoMan).setTextColor(resources.getColor(R.color.color_333333))
                sex = 2
                infoIsAll()
            }
            //时间
            R.id.lineaBirthday -> {
                // Type 3 maps to configShowUI(2) in createDialog. The dialog is shown as soon as
                // it is created.
                birDialog = createDialog(3)
            }
            //地址弹窗
            R.id.linearAddr -> {
                // The popup lists provinces from addressData, so before getAddressArea arrives
                // only a toast is shown.
                if (addressData.size > 0 ){
                    val currentTime = Calendar.getInstance().timeInMillis
                    // Clicks within 3000 ms of the last accepted one are dropped, and
                    // lastClickTime moves only on accepted clicks. Example: accepted at 10000, a
                    // click at 12500 is ignored, a click at 13001 opens the popup.
                    if ((currentTime - lastClickTime) <= MIN_CLICK_DELAY_TIME) {
                        // 两次操作间隔过短，忽略点击事件
                    } else {
                        lastClickTime = currentTime
                        showPopupWindow(R.layout.popup_cx_publish_address, Gravity.BOTTOM)
                    }
                }else{
                    showToast("正在获取地址")
                }
            }
            //确定修改
            R.id.tvSureDj -> {
                // Checks run in the order sex, birthday, name, address. The first missing field
                // shows its toast and stops the submit. These are the same four conditions
                // infoIsAll uses.
                if (sex ==-1){
                    ToastUtil(this, "请选择性别").show()
                    return
                }
                if (birthday.isEmpty()) {
                    ToastUtil(this, "请选择出生年月").show()
                    return
                }
                if (real_name.isEmpty()) {
                    ToastUtil(this, "请填写姓名").show()
                    return
                }
                if (address.isEmpty()) {
                    ToastUtil(this, "请选择户籍所在地").show()
                    return
                }
                // city_shop is not checked. It may still hold the value loaded in getMineInfo if
                // no address was picked.
                getPresenter()?.reqDjOperate(sex,birthday,real_name,address,city_shop)
            }
            // Province tab: returns to the province level, rebuilds the list from addressData and
            // marks the current province. An empty addressData gives an empty range, so the list
            // is empty.
            R.id.tv_Provinces -> {
                addressFlag = 0x4101
                tvProvinces?.paint?.isFakeBoldText = true
                tvMunicipalities?.paint?.isFakeBoldText = false
                tvDistricts?.paint?.isFakeBoldText = false
                provincesList.clear()
                for (i in 0..addressData.size - 1) {
                    addressData.get(i).name?.let { provincesList.add(it) }
                }
                addressAdapter!!.setDatas(provincesList)
                addressAdapter!!.setSelectCity(province)
            }
            // City tab: lists the cities of addressData[provincePosition]. provincePosition
            // defaults to 0, so the first province is used if no province was tapped since the
            // activity started.
            R.id.tv_Municipalities -> {
                addressFlag = 0x4102
                tvProvinces!!.text = province
                tvMunicipalities!!.text = municipality
                tvMunicipalities!!.visibility = View.VISIBLE
                tvProvinces?.paint?.isFakeBoldText = false
                tvMunicipalities?.paint?.isFakeBoldText= true
                tvDistricts?.paint?.isFakeBoldText = false
                // addressBean is reset here so later district reads use this province.
                addressBean = addressData[provincePosition]
                municipalitiesList.clear()
                for (i in 0..addressBean.sub.size - 1) {
                    addressBean.sub.get(i).name?.let { municipalitiesList.add(it) }
                }
                addressAdapter!!.setDatas(municipalitiesList)
                addressAdapter!!.setSelectCity(municipality)
            }
            // District tab: lists the districts of the city at municipalityPosition within the
            // current addressBean, and marks the current district.
            R.id.tv_Districts -> {
                addressFlag = 0x4103
                tvMunicipalities!!.text = municipality
                tvDistricts!!.text = district
                tvDistricts!!.visibility = View.VISIBLE
                tvProvinces?.paint?.isFakeBoldText = false
                tvMunicipalities?.paint?.isFakeBoldText= false
                tvDistricts?.paint?.isFakeBoldText = true
                municipalityBean = addressBean.sub[municipalityPosition]
                districtsList.clear()
                for (i in 0..municipalityBean!!.sub.size - 1) {
                    municipalityBean!!.sub.get(i).name?.let { districtsList.add(it) }
                }
                addressAdapter!!.setDatas(districtsList)
                addressAdapter!!.setSelectCity(district)
            }
            // Closing the popup runs the dismiss listener, which restores the window alpha.
            R.id.iv_PopupClose ->
                popupWindow!!.dismiss()
        }
    }

    /**
     * Replaces the whole tree. Popups opened after this read the new data, while an open popup
     * keeps the lists it already built.
     */
    override fun getAddressArea(addressListEntity: AddressListEntity) {
        addressData = addressListEntity.list
    }

    override fun getDjSure(data: DJImgEntity?) {
    }

    /**
     * Status 1 hands RESULT_OK to the caller and closes the screen. Any other status shows a toast
     * and leaves the form open for another try.
     */
    override fun getDjOperateRes(data: EmptyIntEntity) {
        if (data.status==1){
            setResult(Activity.RESULT_OK)
            finish()

        }else{
            ToastUtil(this, "修改登记信息失败").show()
        }


    }

    override fun onError() {
    }
    //获取当前登记信息
    override fun getMineInfo(data: MineEntity) {
        // Sex values other than 1 or 2 leave the current sex and icons unchanged.
        when (data.sex) {
            1 -> {
                //男
                findViewById<ImageView>(R.id.imgWoMan).isSelected = false
                findViewById<ImageView>(R.id.imgMan).isSelected = true
                findViewById<TextView>(R.id.tvMan).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tvWoMan).setTextColor(resources.getColor(R.color.color_AAAAAA))
                sex = 1
                infoIsAll()
            }
            2 -> {
                //女
                findViewById<ImageView>(R.id.imgWoMan).isSelected = true
                findViewById<ImageView>(R.id.imgMan).isSelected = false
                findViewById<TextView>(R.id.tvMan).setTextColor(resources.getColor(R.color.color_AAAAAA))
                findViewById<TextView>(R.id.tvWoMan).setTextColor(resources.getColor(R.color.color_333333))
                sex = 2
                infoIsAll()
            }
        }
        // The infoIsAll call in the sex branch runs before these fields are filled. The setText on
        // etName below fires the name watcher, which calls infoIsAll again with the loaded values.
        birthday = data.birthday
        real_name = data.real_name
        address = data.address
        city_shop = data.city_shop
        findViewById<EditText>(R.id.etName).setText(data.real_name)
        findViewById<TextView>(R.id.tvBirthday).setText(data.birthday)
        findViewById<TextView>(R.id.et_address).setText(data.address)
    }
    /**
     * Builds a new popup on each call and wires its children through getChildView. It dims the
     * activity window to alpha 0.5 while the popup is shown, and the dismiss listener puts alpha
     * back to 1.
     */
    private fun showPopupWindow(layoutId: Int, gravity: Int) {
        val inflate = LayoutInflater.from(this).inflate(layoutId, null, false)
        getChildView(inflate, layoutId)
        // The constructor passes focusable true, but apply then sets it false. Together with
        // isOutsideTouchable false, taps outside the popup do not close it.
        popupWindow = PopupWindow(
            inflate,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = false
        }
        popupWindow?.isOutsideTouchable = false
        popupWindow?.setOnDismissListener {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }

        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.alpha = 0.5f
        window.attributes = layoutParams

        popupWindow?.showAtLocation(
            inflate, gravity, 0, 0
        )
        popupWindow?.update()
    }

    /**
     * Each open goes back to the province level with placeholder names, so an earlier pick is not
     * shown as selected. The stored positions are not reset.
     */
    private fun getChildView(popupLayout: View, layoutId: Int) {
        when (layoutId) {
            R.layout.popup_cx_publish_address -> {
                addressFlag = 0x4101
                val mIvPopupClose = popupLayout.findViewById<ImageView>(R.id.iv_PopupClose)
                tvProvinces = popupLayout.findViewById(R.id.tv_Provinces)
                tvMunicipalities = popupLayout.findViewById(R.id.tv_Municipalities)
                tvDistricts = popupLayout.findViewById(R.id.tv_Districts)
                val mRvPopupCityList = popupLayout.findViewById<RecyclerView>(R.id.rv_PopupCityList)
                mIvPopupClose.setOnClickListener(this)
                tvProvinces?.setOnClickListener(this)
                tvMunicipalities?.setOnClickListener(this)
                tvDistricts?.setOnClickListener(this)
                //默认选中省市县
                province = "请选择"
                municipality = "请选择"
                district = "请选择"
                tvProvinces?.paint?.isFakeBoldText = true
                initAddressRecycler(mRvPopupCityList)
            }
        }
    }

    /**
     * Creates a new adapter and new lists each time the popup opens, then fills the first level
     * with province names. The item handler below moves the popup through the three levels.
     */
    private fun initAddressRecycler(rvPopupCityList: RecyclerView) {
        rvPopupCityList.layoutManager = LinearLayoutManager(this)
        addressAdapter = CXPublishAddressAdapter(this)
        rvPopupCityList.adapter = addressAdapter
        provincesList = mutableListOf()
        municipalitiesList = mutableListOf()
        districtsList = mutableListOf()
        for (i in 0..addressData.size - 1) {
            provincesList.add(addressData[i].name)
        }
        addressAdapter?.setDatas(provincesList)
        addressAdapter?.setSelectCity(province)
        addressAdapter?.onItemClickListener = object : BaseRecyclerAdapter.onItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                // Province tap: moves to the city level. If a different province was tapped, the
                // city is reset and the district tab hidden so no old city or district stays
                // visible.
                if (addressFlag == 0x4101) {
                    provincePosition = position
                    addressFlag = 0x4102
                    // data comes from the adapter as Any?, so it is compared with the province
                    // String and then stored with toString.
                    if (province != data) {
                        //有选择不同的省
                        tvDistricts?.visibility = View.GONE
                        tvMunicipalities?.text = "请选择"
                        municipality = "请选择"
                    }
                    tvMunicipalities?.visibility = View.VISIBLE
                    province = data.toString()
                    provinceId = addressData[provincePosition].id
                    tvProvinces?.text = province
                    tvProvinces?.paint?.isFakeBoldText = false
                    tvMunicipalities?.paint?.isFakeBoldText= true
                    addressBean = addressData[provincePosition]
                    municipalitiesList.clear()
                    for (i in 0..addressBean.sub.size - 1) {
                        municipalitiesList.add(addressBean.sub.get(i).name.toString())
                    }
                    addressAdapter?.setDatas(municipalitiesList)
                    addressAdapter?.setSelectCity(municipality)
                } else if (addressFlag == 0x4102) {
                    // City tap: stores the city id. If the city changed, the district is reset to
                    // the placeholder. The popup then shows the district tab as the active tab.
                    municipalityPosition = position
                    if (municipality != data) {
                        //有选择不同的市
                        tvDistricts?.text = "请选择"
                        district = "请选择"
                    }
                    municipality = data.toString()
                    cityId = addressBean.sub.get(municipalityPosition).id
                    addressFlag = 0x4103
                    tvMunicipalities?.text = municipality
                    tvDistricts?.text = district
                    tvDistricts?.visibility = View.VISIBLE
                    tvProvinces?.paint?.isFakeBoldText = false
                    tvMunicipalities?.paint?.isFakeBoldText= false
                    tvDistricts?.paint?.isFakeBoldText = true
                    municipalityBean = addressBean.sub.get(municipalityPosition)
                    districtsList.clear()
                    // When the city has a district list, it is shown and the popup stays open for
                    // the district tap. Otherwise the code below finishes with a province plus
                    // city address.
                    if (municipalityBean != null && municipalityBean?.sub != null) {
                        for (i in 0..municipalityBean?.sub!!.size - 1) {
                            districtsList.add(municipalityBean?.sub!!.get(i).name!!)
                        }
                        addressAdapter?.setDatas(districtsList)
                        addressAdapter?.setSelectCity(district)
                        return
                    }
                    // 没有区县数据时直接以省市作为地址
                    findViewById<TextView>(R.id.et_address).text = province+municipality
                    address = findViewById<TextView>(R.id.et_address).text.toString()
                    city_shop = province
                    infoIsAll()
                    popupWindow!!.dismiss()
                } else if (addressFlag == 0x4103) {
                    // District tap: builds the final address text, stores it and closes the popup.
                    districtPosition = position
                    district = data.toString()
                    areaId = municipalityBean?.sub?.get(districtPosition)?.id
                    // The province is left out when the city name already contains it. Example:
                    // province "X" and city "X City" give "X City" plus the district. An entry
                    // containing "暂不选择" adds no district text.
                    if (municipality.contains(province)) {
                        //省市一样
                        if (district.contains("暂不选择")){
                            findViewById<TextView>(R.id.et_address).text = municipality
                        }else{
                            findViewById<TextView>(R.id.et_address).text = municipality + district
                        }

                    } else {
                        if (district.contains("暂不选择")){
                            findViewById<TextView>(R.id.et_address).text = province + municipality
                        }else{
                            findViewById<TextView>(R.id.et_address).text = province + municipality + district
                        }
                    }
                    // address is taken from the composed et_address text, so submit sends exactly
                    // what the user sees. city_shop holds only the province name of that address
                    // and is sent as-is on submit.
                    address = findViewById<TextView>(R.id.et_address).text.toString()
                    city_shop = province
                    infoIsAll()
                    popupWindow!!.dismiss()
                }
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        }
    }

    /**
     * Creates and shows a wheel dialog limited to a fixed date range. Picking a date writes it as
     * yyyy-MM-dd to both tvBirthday and birthday.
     */
    private fun createDialog(type : Int): DateTimeWheelDialog {

        // Earliest selectable date is 1 January 1840 at 00:00.
        var mmin = Calendar.getInstance()
        mmin.set(Calendar.YEAR, 1840)
        mmin.set(Calendar.MONTH, Calendar.JANUARY)
        mmin.set(Calendar.DAY_OF_MONTH,1 )
        mmin.set(Calendar.HOUR_OF_DAY,0)
        mmin.set(Calendar.MINUTE,0)
        var start = mmin.getTime()
        // Latest selectable date is 31 December two years before the current year. If the current
        // year is Y, the end is 31 December of Y-2, with the current time of day.
        var mmax = Calendar.getInstance()
        mmax.add(Calendar.YEAR, -2)
        mmax.set(Calendar.MONTH, Calendar.DECEMBER)
        mmax.set(Calendar.DAY_OF_MONTH,31 )
        var end = mmax.getTime()

        val dialog = DateTimeWheelDialog(this)
        dialog.show()
        dialog.setTitle("选择时间")
        // Types 1 to 5 map to 0 to 4, and any other type gives 4. Example: type 3 gives
        // configShowUI(2).
        var t = 4
        when (type) {
            1 -> t = 0
            2 -> t = 1
            3 -> t = 2
            4 -> t = 3
            5 -> t = 4
        }
        dialog.configShowUI(t)
        dialog.setCancelButton(null)
        dialog.setOKButton { p0, newdate ->
            findViewById<TextView>(R.id.tvBirthday).setText(SimpleDateFormat("yyyy-MM-dd").format(newdate))
            birthday = SimpleDateFormat("yyyy-MM-dd").format(newdate)
            infoIsAll()
            false
        }
        dialog.setCancelable(false)
        dialog.setDateArea(start, end, true)
        // A stored birthday is preselected, otherwise the latest allowed date is. birthday must
        // have three dash-separated numeric parts, because a missing part or a non-numeric one
        // makes the split index or toInt throw.
        if (birthday.isNotEmpty()) {
            // Rebuilding the string from integers drops leading zeros. Example: "1990-03-05"
            // becomes "1990-3-5", which is then parsed with the yyyy-MM-dd pattern.
            val year = birthday.split("-")[0].toInt()
            val month = birthday.split("-")[1].toInt()
            val day = birthday.split("-")[2].toInt()
            val date = "$year-$month-$day"
            dialog.updateSelectedDate(SimpleDateFormat("yyyy-MM-dd").parse(date))

        } else {
            dialog.updateSelectedDate(end)

        }

        return dialog


    }
    //信息完善
    private fun infoIsAll() {
        // Only the label color changes: white when all four fields are set, white_50 otherwise.
        // The label stays clickable, and submit still runs the checks in onClick.
        if (birthday.isNotEmpty() && real_name.isNotEmpty() && address.isNotEmpty() && sex!=-1){
            findViewById<TextView>(R.id.tvSureDj).setTextColor(resources.getColor(R.color.white))
        }else{
            findViewById<TextView>(R.id.tvSureDj).setTextColor(resources.getColor(R.color.white_50))
        }
    }


}
