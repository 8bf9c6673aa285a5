/*
 * Loads general info, the user's phase configuration and per-phase rank data through TKZCPstImpl,
 * and turns each reply into tab, list, progress-bar and signup-button state. initView requests
 * only the general info; the phase data is requested on the FLUSHTKZC bus event or when the
 * fragment is shown again. The phase reply stores entity, sets phase and requests ranks. The rank
 * reply then reads entity and the new RankEntity to label and enable the two signup buttons and to
 * fill the panel of the current phase. The button click handlers act on the label text those
 * callbacks wrote and may call reqYqCode, whose reply in getYqCode opens a signup screen, shows
 * the registration dialog, or sets the final button state for users of type "0". The video player
 * is suspended, resumed or released from the lifecycle callbacks, depending on whether the home
 * key was pressed.
 */
package com.telvelin.mp.view.fragment

import android.content.Intent
import android.graphics.Rect
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.HomeKeyWatcher
import com.telvelin.mp.api.widget.CustomDjTsDialog
import com.telvelin.mp.api.widget.CustomRoundAngleImageView
import com.telvelin.mp.api.widget.NoScrollowRecycleView
import com.telvelin.mp.model.bean.CheckEntity
import com.telvelin.mp.model.bean.RankEntity
import com.telvelin.mp.model.bean.SFPZEntity
import com.telvelin.mp.model.bean.TKZCEntity
import com.telvelin.mp.model.bean.WMZWEntity
import com.telvelin.mp.model.bean.YqCodeEntity
import com.telvelin.mp.model.contract.TKZCContract
import com.telvelin.mp.presenter.TKZCPstImpl
import com.telvelin.mp.view.BMDetailActivity
import com.telvelin.mp.view.BMXZActivity
import com.telvelin.mp.view.HouXZActivity
import com.telvelin.mp.view.LogActivity
import com.telvelin.mp.view.RankMoreActivity
import com.telvelin.mp.view.SkyDetailActivity
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.adapter.CSAdapter
import com.telvelin.mp.view.adapter.RankAdapter
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import com.sylaren.baseui.utils.ToastUtil
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import java.util.Calendar

/**
 * Shows the three phase tabs, the rank lists for each phase, the parent and 00后 signup buttons,
 * and a video cover. Button states depend on both the user's phase data (entity) and the latest
 * rank data (rankEntity).
 */
class TKZCFragment : BaseMvpFragment<TKZCContract.TKZCView, TKZCPstImpl>(), TKZCContract.TKZCView {
    override fun getLayoutId(): Int = R.layout.fragment_tkzc
    /**
     * Created in initView and dereferenced with !! in onStart and onStop, so both callbacks need
     * initView to have run first.
     */
    private var mHomeKeyWatcher: HomeKeyWatcher? = null
    /**
     * Set to true only by the home-key listener; onStart clears it again, and onStop reads it to
     * choose between suspending the player (home pressed) and releasing it.
     */
    private var pressedHome = false
    /**
     * Saved by getTKZCInfo and sent as the SKYENTITY extra when the video cover is tapped; it is
     * still null if the cover is tapped before the info reply arrives.
     */
    private var sky:TKZCEntity.SkyEntity?=null
    /**
     * Phase configuration from getSfPzRes; getRankRes and its branches dereference it with !!, so
     * a rank reply handled before any phase reply throws.
     */
    private var entity:SFPZEntity?=null
    /**
     * Latest rank reply, kept so getYqCode can build the button labels from is_zero_full and
     * is_parent_full when the type "0" check (code 3) comes back.
     */
    private var rankEntity:RankEntity?=null
    companion object {
        fun newInstance(): TKZCFragment {
            return TKZCFragment()
        }
    }

    /**
     * Two-column grid fed by getTKZCInfo; each item tap opens a web page built from the item's
     * url.
     */
    private val adapter: CSAdapter by lazy { CSAdapter(requireActivity()) }
    /**
     * These lazy adapters call requireActivity on first use, which happens in initView and
     * initListener, so they must not be touched before the fragment is attached.
     */
    private val rankOneAdapter: RankAdapter by lazy { RankAdapter(requireActivity()) }
    private val rankTwoAdapter: RankAdapter by lazy { RankAdapter(requireActivity()) }
    private val rankThreeAdapter: RankAdapter by lazy { RankAdapter(requireActivity()) }
    /**
     * One timestamp shared by both signup buttons, so a tap on either opens a single 3000 ms
     * window in which both refuse taps. Example: tvJzBm tapped at 10000 ms, tvXhBm at 12000 ms,
     * giving a gap of 2000, which is not over 3000, so the repeat-tap toast is shown.
     */
    private var lastClickTime: Long = 0   //上次点击的时间
    /**
     * Starts at "0", which matches none of the phase branches in getRankRes, until getSfPzRes
     * copies user_phase into it; it is compared with user_phase through toInt(), so it must stay
     * numeric.
     */
    private var phase:String="0"//阶段 1：第一阶段；2：第二阶段；3：第三阶段；
    private var type:String="1"//类型 1：省份；2：年龄
    /**
     * Nothing here changes page or limit, so every rank request asks for page 1 with 10 rows; the
     * "more" links use that 10 as the test for a full page.
     */
    private var page=1
    private var limit=10
    private var is_Book=2
    /**
     * Milliseconds; the gap must be strictly greater than this value, so a second tap exactly 3000
     * ms later is still rejected.
     */
    val MIN_CLICK_DELAY_TIME = 3000

    /**
     * Sets up the recyclers, their adapters and the grid spacing, starts the home-key watcher,
     * requests the general info and subscribes to the refresh event; phase and rank data are not
     * requested here.
     */
    override fun initView(view: View) {
        setAppBarView(rootView.findViewById<RelativeLayout>(R.id.relaOut))
        setAppBarView(rootView.findViewById<View>(R.id.relaOutIn))

        val layoutManager = GridLayoutManager(requireActivity(), 2)
        rootView.findViewById<NoScrollowRecycleView>(R.id.recySky).layoutManager = layoutManager
        rootView.findViewById<NoScrollowRecycleView>(R.id.ageRecycler).layoutManager = LinearLayoutManager(requireActivity())
        rootView.findViewById<NoScrollowRecycleView>(R.id.ageRecycler).adapter = rankOneAdapter
        rootView.findViewById<NoScrollowRecycleView>(R.id.twoRecycler).layoutManager = LinearLayoutManager(requireActivity())
        rootView.findViewById<NoScrollowRecycleView>(R.id.twoRecycler).adapter = rankTwoAdapter
        rootView.findViewById<NoScrollowRecycleView>(R.id.threeRecycler).layoutManager = LinearLayoutManager(requireActivity())
        rootView.findViewById<NoScrollowRecycleView>(R.id.threeRecycler).adapter = rankThreeAdapter
        // Items narrower than the full row get a gap: the left column (spanIndex 0) a 5dp right
        // inset, the right column (spanIndex 1) a 5dp left inset, so there is 10dp between
        // columns. Items whose spanSize equals spanCount (2 here) keep no inset.
        rootView.findViewById<NoScrollowRecycleView>(R.id.recySky).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                val spanSize = layoutParams.spanSize
                val spanIndex = layoutParams.spanIndex
                if (spanSize != (rootView.findViewById<NoScrollowRecycleView>(R.id.recySky).layoutManager as GridLayoutManager).spanCount) {
                    when (spanIndex) {
                        0 -> outRect.right = ConvertUtils.dp2px(5f)
                        1 -> outRect.left = ConvertUtils.dp2px(5f)
                    }
                }
            }
        })
        // The listener only records the press; whether playback is suspended or released is
        // decided later, in onStop.
        mHomeKeyWatcher = HomeKeyWatcher(requireActivity())
        mHomeKeyWatcher!!.setOnHomePressedListener {
            pressedHome = true
        }

        pressedHome = false
         // Watching starts here and again on every onStart; onStop stops it.
         mHomeKeyWatcher!!.startWatch()
        rootView.findViewById<NoScrollowRecycleView>(R.id.recySky).adapter= adapter
        presenter?.reqTKZCInfo()

        // Tied to this fragment's lifecycle as owner. Only the exact payload FLUSHTKZC triggers a
        // phase request; any other string is ignored. This event is the only way, before the
        // fragment is first hidden and shown again, to get the phase data that getRankRes relies
        // on.
        LiveEventBus.get("FLUSHTKZC", String::class.java).observe(this, Observer {
            if (it=="FLUSHTKZC"){ presenter?.reqSfPz() }
        })
    }

    override fun initListener() {
        // Each tab shows only its own panel, resets the type to "1" together with its selector,
        // and requests ranks for that phase. The tab is only clickable if getSfPzRes enabled it
        // because its phase is open.
        rootView.findViewById<TextView>(R.id.tvTabOne).setOnClickListener {
            initTabs(1)
            rootView.findViewById<View>(R.id.linOne).visibility=View.VISIBLE
            rootView.findViewById<View>(R.id.linTwo).visibility=View.GONE
            rootView.findViewById<View>(R.id.linThree).visibility=View.GONE
            rootView.findViewById<TextView>(R.id.tvProvinceSel).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvAgeSel).visibility=View.GONE
            phase="1"
            type="1"
            presenter?.reqRank(phase,type,page,limit)

        }
        rootView.findViewById<TextView>(R.id.tvTabTwo).setOnClickListener {
            initTabs(2)
            rootView.findViewById<View>(R.id.linOne).visibility=View.GONE
            rootView.findViewById<View>(R.id.linTwo).visibility=View.VISIBLE
            rootView.findViewById<View>(R.id.linThree).visibility=View.GONE
            rootView.findViewById<TextView>(R.id.tvProvinceSel).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvAgeSel).visibility=View.GONE
            phase="2"
            type="1"
            presenter?.reqRank(phase,type,page,limit)

        }
        rootView.findViewById<TextView>(R.id.tvTabThree).setOnClickListener {
            initTabs(3)
            rootView.findViewById<View>(R.id.linOne).visibility=View.GONE
            rootView.findViewById<View>(R.id.linTwo).visibility=View.GONE
            rootView.findViewById<View>(R.id.linThree).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvProvinceSel).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvAgeSel).visibility=View.GONE
            phase="3"
            type="1"
            presenter?.reqRank(phase,type,page,limit)

        }
        // The action is chosen by matching the label that getRankRes and getYqCode wrote, so the
        // label strings there and here must stay identical. An unmatched label does nothing but
        // still uses up the 3000 ms window.
        rootView.findViewById<TextView>(R.id.tvJzBm).setOnClickListener {
            val curClickTime = Calendar.getInstance().getTimeInMillis()
            if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime
                when(rootView.findViewById<TextView>(R.id.tvJzBm).text.toString()){
                    "报名详情" ->{
                        // With no stored TOKEN (isNullOrEmpty covers the empty result) the user is
                        // sent to LogActivity; with one, 报名详情 opens BMDetailActivity directly.
                        val token: String = SPStaticUtils.getString("TOKEN")
                        if (token.isNullOrEmpty()) {
                            startActivity(Intent(requireActivity(), LogActivity::class.java))
                        } else {
                            startActivity(Intent(requireActivity(), BMDetailActivity::class.java))
                        }
                    }
                    "家长报名" ->{
                        val token: String = SPStaticUtils.getString("TOKEN")
                        if (token.isNullOrEmpty()) {
                            startActivity(Intent(requireActivity(), LogActivity::class.java))
                        } else {
                            // Code 1 is the parent path: getYqCode opens BMXZActivity with TYPE
                            // "1" when is_book is 1, and shows the registration dialog when it is
                            // 0.
                            presenter?.reqYqCode(1)
                        }
                    }
                    "本期家长已满" ->{
                        // getRankRes leaves this view enabled under the full label, while styling
                        // it as inactive, so that this toast can still be reached.
                        ToastUtil(requireActivity(),"本期家长已满").show()
                    }
                }
            } else {
                showToast("请不要重复点击")
            }

        }
        // Same scheme as tvJzBm, with the 00后 labels and request code 2; it shares lastClickTime
        // with that button.
        rootView.findViewById<TextView>(R.id.tvXhBm).setOnClickListener {
            val curClickTime = Calendar.getInstance().getTimeInMillis()
            if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime
                when(rootView.findViewById<TextView>(R.id.tvXhBm).text.toString()){
                    "报名详情" ->{
                        val token: String = SPStaticUtils.getString("TOKEN")
                        if (token.isNullOrEmpty()) {
                            startActivity(Intent(requireActivity(), LogActivity::class.java))
                        } else {
                            startActivity(Intent(requireActivity(), BMDetailActivity::class.java))
                        }
                    }
                    "00后报名" ->{
                        val token: String = SPStaticUtils.getString("TOKEN")
                        if (token.isNullOrEmpty()) {
                            startActivity(Intent(requireActivity(), LogActivity::class.java))
                        } else {
                            // Code 2: getYqCode opens BMXZActivity with TYPE "2" when is_book is
                            // 1, or the registration dialog when it is 0.
                            presenter?.reqYqCode(2)
                        }
                    }
                    "本期00后已满" ->{
                        ToastUtil(requireActivity(),"本期00后已满").show()
                    }
                }
            } else {
                showToast("请不要重复点击")
            }

        }

        // Passes the current phase and type, so the longer list matches the tab and type selector
        // on screen.
        rootView.findViewById<TextView>(R.id.tvTwoMore).setOnClickListener {
            startActivity(Intent(requireActivity(),RankMoreActivity::class.java)
                .putExtra("PHASE",phase)
                .putExtra("TYPE",type))
        }
        rootView.findViewById<TextView>(R.id.tvThreeMore).setOnClickListener {
            startActivity(Intent(requireActivity(),RankMoreActivity::class.java)
                .putExtra("PHASE",phase)
                .putExtra("TYPE",type))
        }
        // Switching type keeps the current phase and refetches ranks; only one of the two Sel
        // views is visible at a time, marking the active type.
        rootView.findViewById<TextView>(R.id.tvProvinceNor).setOnClickListener {
            rootView.findViewById<TextView>(R.id.tvProvinceSel).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvAgeSel).visibility=View.GONE
            type="1"
            presenter?.reqRank(phase,type,page,limit)
        }
        rootView.findViewById<TextView>(R.id.tvAgeNor).setOnClickListener {
            rootView.findViewById<TextView>(R.id.tvProvinceSel).visibility=View.GONE
            rootView.findViewById<TextView>(R.id.tvAgeSel).visibility=View.VISIBLE
            type="2"
            presenter?.reqRank(phase,type,page,limit)
        }
        // sky may still be null here if the info reply has not arrived yet.
        rootView.findViewById<CustomRoundAngleImageView>(R.id.imgVideo).setOnClickListener {
            startActivity(Intent(requireActivity(), SkyDetailActivity::class.java).putExtra("SKYENTITY",sky))
        }
        // data is cast to WMZWEntity.Item, so the grid must hold only those items. CODE is joined
        // with "&", which expects item.url to already carry a query string.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as WMZWEntity.Item
                X5WebViewActivity.openH5ValueActivity(
                    requireActivity(),
                    item.url+ "&code=" + SPStaticUtils.getString("CODE"),
                    "2"
                )
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        })
        // Any offset below the top turns both bars white and the title dark; only at scrollY 0 do
        // they go back to transparent with a white title.
        rootView.findViewById<NestedScrollView>(R.id.skyScrollView).setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> // 当前滑动条的横坐标、纵坐标
            // 上一次滑动条的横坐标、纵坐标
            if (scrollY > 0) {
                rootView.findViewById<RelativeLayout>(R.id.relaOut).setBackgroundColor(resources.getColor(R.color.white))
                rootView.findViewById<RelativeLayout>(R.id.relaOutOne).setBackgroundColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.tvDjTitle).setTextColor(requireActivity().resources.getColor(R.color.color_333333))
            }else{
                rootView.findViewById<RelativeLayout>(R.id.relaOut).setBackgroundColor(resources.getColor(R.color.color_00000000))
                rootView.findViewById<RelativeLayout>(R.id.relaOutOne).setBackgroundColor(resources.getColor(R.color.color_00000000))
                rootView.findViewById<TextView>(R.id.tvDjTitle).setTextColor(requireActivity().resources.getColor(R.color.white))
            }

        })
    }
    /**
     * Splits sky.intro on single spaces: the first part goes to tvOne, and the second and third
     * are rejoined with a space for tvTwo. intro therefore needs at least three parts, or the
     * indexing throws, and any parts after the third are dropped. Example: "A B C D" gives tvOne
     * "A" and tvTwo "B C".
     */
    override fun getTKZCInfo(data:TKZCEntity){
        sky=data.sky
        var introParts=data.sky.intro.split(" ")

        rootView.findViewById<TextView>(R.id.tvOne).text=introParts[0]
        rootView.findViewById<TextView>(R.id.tvTwo).text=introParts[1]+" "+introParts[2]
        Glide.with(this)
            .load(data?.sky?.pic_url)
            .into(rootView.findViewById<CustomRoundAngleImageView>(R.id.imgVideo))
        // setVideoInfo is passed the king entry from the same reply.
        setVideoInfo(data?.king)
        // Replaces the grid's rows with this reply's list.
        adapter.setDatas(data.list)
    }
    /**
     * Shows the panel for the user's own phase; a user_phase other than "1" to "3" leaves the
     * panels as they were.
     */
    override fun getSfPzRes(data: SFPZEntity) {
        entity=data
        when( data.user_phase){
            "1" -> {
                initTabs(1)
                rootView.findViewById<View>(R.id.linOne).visibility=View.VISIBLE
                rootView.findViewById<View>(R.id.linTwo).visibility=View.GONE
                rootView.findViewById<View>(R.id.linThree).visibility=View.GONE
            }
            "2" -> {
                initTabs(2)
                rootView.findViewById<View>(R.id.linOne).visibility=View.GONE
                rootView.findViewById<View>(R.id.linTwo).visibility=View.VISIBLE
                rootView.findViewById<View>(R.id.linThree).visibility=View.GONE
            }
            "3" -> {
                initTabs(3)
                rootView.findViewById<View>(R.id.linOne).visibility=View.GONE
                rootView.findViewById<View>(R.id.linTwo).visibility=View.GONE
                rootView.findViewById<View>(R.id.linThree).visibility=View.VISIBLE
            }
        }
        // data.phase must hold at least three entries, with index 0 to 2 backing tabs one to
        // three. A tab is selected, bold and clickable only when its is_open is "1", so a closed
        // phase cannot be opened by tapping.
        rootView.findViewById<TextView>(R.id.tvTabOne).isSelected=data.phase[0].is_open=="1"
        rootView.findViewById<TextView>(R.id.tvTabOne).isEnabled=data.phase[0].is_open=="1"
        rootView.findViewById<TextView>(R.id.tvTabOne).paint.isFakeBoldText = data.phase[0].is_open=="1"//加粗
        rootView.findViewById<TextView>(R.id.tvTabTwo).isSelected=data.phase[1].is_open=="1"
        rootView.findViewById<TextView>(R.id.tvTabTwo).isEnabled=data.phase[1].is_open=="1"
        rootView.findViewById<TextView>(R.id.tvTabTwo).paint.isFakeBoldText = data.phase[1].is_open=="1"//加粗
        rootView.findViewById<TextView>(R.id.tvTabThree).isSelected=data.phase[2].is_open=="1"
        rootView.findViewById<TextView>(R.id.tvTabThree).isEnabled=data.phase[2].is_open=="1"
        rootView.findViewById<TextView>(R.id.tvTabThree).paint.isFakeBoldText = data.phase[2].is_open=="1"//加粗
        // This assignment is what moves phase off its "0" start. The rank request keeps the
        // current type, which can already be "2" if the user picked it before this reply arrived.
        phase=data.user_phase
        presenter?.reqRank(phase,type,page,limit)
    }

    /**
     * Works in two passes: first it labels and enables the signup buttons according to
     * entity.user_type, then it fills the panel of phase. isSelected gives the active look and
     * isEnabled gives clickability; the two are set apart on purpose in the quota-full cases.
     */
    override fun getRankRes(data: RankEntity) {
        rankEntity=data
        // Type "0": a logged-out user sees both buttons active, while a logged-in user gets the
        // final state from getYqCode after request code 3. A user_type outside "0" to "2" leaves
        // the buttons untouched.
        when(entity!!.user_type){
            "0" -> {
                val token: String = SPStaticUtils.getString("TOKEN")
                if (token.isNullOrEmpty()) {
                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                    rootView.findViewById<LinearLayout>(R.id.linearbm). isSelected=true

                    rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=true
                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=true
                    rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=true
                    rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true
                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=true
                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                } else {
                    presenter?.reqYqCode(3)

                }

            }
            "1" -> {
                // Type "1": the parent button and its frame start active, and the 00后 button is
                // disabled, its label only showing whether that quota is full.
                rootView.findViewById<LinearLayout>(R.id.linearbm). isSelected=true
                rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=true//是否可点击，控制样式是否为可点击
                rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true//是否可点击，控制是否可点击
                rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=true
                rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=false
                rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=false
                rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=false
                when(data.is_zero_full){
                    "0" ->
                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                    "1" ->
                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("本期00后已满")
                }
                // Parent quota open. An unjoined user gets an active 家长报名 only on their own phase.
                // A joined user gets 报名详情 on their own phase. On any other phase both get 家长报名,
                // disabled. Example: user_phase "2", tab 3 open and is_join_team "1" gives 3 ≠ 2,
                // so the button shows 家长报名 and cannot be tapped.
                when(data.is_parent_full){
                    "0" -> {
                        when(entity!!.is_join_team){
                            "0" ->{
                               // Both phase strings are compared as integers, so non-numeric
                               // values throw here.
                               if (phase.toInt()==entity!!.user_phase.toInt()){
                                   rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                                   rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=true
                                   rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true
                                   rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=true
                               }else{
                                   rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                                   rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=false
                                   rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=false
                                   rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=false
                               }

                            }
                            "1" ->{
                                if (phase.toInt()==entity!!.user_phase.toInt()){
                                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("报名详情")
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=true
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true

                                }else{
                                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=false
                                    rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=false
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=false
                                }

                            }
                        }

                    }
                    "1" -> {
                        // Parent quota full. An unjoined user gets 本期家长已满 styled as inactive but
                        // still enabled, so a tap reaches the toast in the click handler.
                        when(entity!!.is_join_team){
                            "0" ->{
                                rootView.findViewById<TextView>(R.id.tvJzBm).setText("本期家长已满")
                                rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=false
                                rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true
                                rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=false
                            }
                            "1" ->{
                                // A joined user still sees 报名详情 on their own phase despite the
                                // full quota; on other phases they get the full label, with the
                                // same inactive-but-enabled state.
                                if (phase.toInt()==entity!!.user_phase.toInt()){
                                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("报名详情")
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=true
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=true

                                }else{
                                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("本期家长已满")
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=false
                                    rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=false

                                }
                            }
                        }
                    }
                }
            }
            "2" -> {
                // Type "2" is type "1" with the roles swapped: the 00后 button starts active, and
                // the parent button is disabled with a label showing only whether the parent quota
                // is full.
                rootView.findViewById<LinearLayout>(R.id.linearbm). isSelected=true

                rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=false
                rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=false
                rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=false
                rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=true
                rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=true
                rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                when(data.is_parent_full){
                    "0" ->
                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                    "1" ->
                    rootView.findViewById<TextView>(R.id.tvJzBm).setText("本期家长已满")
                }
                // The same decision table as the parent quota under type "1", applied to tvXhBm
                // with is_zero_full.
                when(data.is_zero_full){
                    "0" -> {
                        when(entity!!.is_join_team){
                            "0" ->{
                                if (phase.toInt()==entity!!.user_phase.toInt()){
                                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=true
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=true
                                }else{
                                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=false
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=false
                                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=false
                                }

                            }
                            "1" ->{
                                if (phase.toInt()==entity!!.user_phase.toInt()){
                                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("报名详情")
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=true
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=true
                                }else{
                                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=false
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=false
                                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=false
                                }
                            }
                        }

                    }
                    "1" -> {
                        // 00后 quota full: the unjoined case keeps the view enabled under 本期00后已满
                        // so the click handler can show its toast.
                        when(entity!!.is_join_team){
                            "0" ->{
                                rootView.findViewById<TextView>(R.id.tvXhBm).setText("本期00后已满")
                                rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=false
                                rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                                rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=false
                            }
                            "1" ->{
                                if (phase.toInt()==entity!!.user_phase.toInt()){
                                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("报名详情")
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=true
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=true

                                }else{
                                    rootView.findViewById<TextView>(R.id.tvXhBm).setText("本期00后已满")
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=false
                                    rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                                    rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=false
                                }
                            }
                        }
                    }
                }
            }
        }
        // Second pass: phase "1" shows the signup summary and its list; phases "2" and "3" show
        // their list or a no-data view. Any other phase value changes nothing here.
        when(phase){
            "1" -> {
                initTabs(1)
                rootView.findViewById<View>(R.id.linOne).visibility=View.VISIBLE
                rootView.findViewById<View>(R.id.linTwo).visibility=View.GONE
                rootView.findViewById<View>(R.id.linThree).visibility=View.GONE
                // These count fields are shown as they arrive and then parsed with toInt and
                // toFloat below, so they must be numeric strings.
                rootView.findViewById<TextView>(R.id.tvMbNum).text=data.first_num_max
                rootView.findViewById<TextView>(R.id.tvBmTotalNum).text=data.first_num
                rootView.findViewById<TextView>(R.id.tvComl).text=data.first_percent
                // Each count is wrapped in a font tag and rendered with Html.fromHtml; the
                // two-argument form of fromHtml exists from API 24.
                val men = "<font color='#555555'>" + data.first_man_num+ "人" + "</font>"
                val woman = "<font color='#555555'>" + data.first_woman_num + "人" + "</font>"
                rootView.findViewById<TextView>(R.id.tvManNum).setText(Html.fromHtml(men,Html.FROM_HTML_MODE_LEGACY ))
                rootView.findViewById<TextView>(R.id.tvWomanNum).setText(Html.fromHtml(woman,Html.FROM_HTML_MODE_LEGACY ))
                rootView.findViewById<View>(R.id.viewFg).setRotation(20f)
                rootView.findViewById<View>(R.id.viewFg).setTranslationX(-2f)
                // Four cases by count. No signups: neutral drawable, progress 0 and both halves
                // weighted 1. Only women or only men: the split view is hidden and just the
                // matching image is shown. Otherwise the mixed bar below is used.
                if (data.first_num.toInt()==0){
                    rootView.findViewById<RelativeLayout>(R.id.relamanwoman).visibility=View.VISIBLE
                    rootView.findViewById<ImageView>(R.id.imgMen).visibility=View.GONE
                    rootView.findViewById<ImageView>(R.id.imgWoman).visibility=View.GONE
                    rootView.findViewById<ProgressBar>(R.id.progress).progressDrawable=requireActivity().resources.getDrawable(R.drawable.progressbar_nonum)
                    rootView.findViewById<ProgressBar>(R.id.progress).setProgress(0)
                    changeWeight(rootView.findViewById<View>(R.id.viewLeft),1f)
                    changeWeight(rootView.findViewById<View>(R.id.viewRight),1f)

                }else if (data.first_man_num.toInt()==0&&data.first_woman_num.toInt()>0){
                    rootView.findViewById<RelativeLayout>(R.id.relamanwoman).visibility=View.GONE
                    rootView.findViewById<ImageView>(R.id.imgMen).visibility=View.GONE
                    rootView.findViewById<ImageView>(R.id.imgWoman).visibility=View.VISIBLE
                }else if (data.first_woman_num.toInt()==0&&data.first_man_num.toInt()>0){
                    rootView.findViewById<RelativeLayout>(R.id.relamanwoman).visibility=View.GONE
                    rootView.findViewById<ImageView>(R.id.imgMen).visibility=View.VISIBLE
                    rootView.findViewById<ImageView>(R.id.imgWoman).visibility=View.GONE
                }else{
                    rootView.findViewById<RelativeLayout>(R.id.relamanwoman).visibility=View.VISIBLE
                    rootView.findViewById<ImageView>(R.id.imgMen).visibility=View.GONE
                    rootView.findViewById<ImageView>(R.id.imgWoman).visibility=View.GONE
                    // Mixed case: the bar's max is the total and its progress the men's count,
                    // while the side views are weighted by women (left) and men (right). Example:
                    // 6 men, 4 women, total 10 gives progress 6 of 10 and weights 4 : 6.
                    rootView.findViewById<ProgressBar>(R.id.progress).progressDrawable=resources.getDrawable(R.drawable.progressbar_slanted)
                    rootView.findViewById<ProgressBar>(R.id.progress).setMax(data.first_num.toInt())
                    rootView.findViewById<ProgressBar>(R.id.progress).setProgress(data.first_man_num.toInt())
                    changeWeight(rootView.findViewById<View>(R.id.viewLeft),data.first_woman_num.toFloat())
                    changeWeight(rootView.findViewById<View>(R.id.viewRight),data.first_man_num.toFloat())

                }

                // Phase 1 has no no-data view; its list is passed to the adapter as it is.
                rankOneAdapter.setDatas(data.list)
            }
            "2" -> {
                initTabs(2)
                rootView.findViewById<View>(R.id.linOne).visibility=View.GONE
                rootView.findViewById<View>(R.id.linTwo).visibility=View.VISIBLE
                rootView.findViewById<View>(R.id.linThree).visibility=View.GONE
                // A non-empty list hides the no-data view. The more link and bottom line then show
                // only when the list has at least 10 rows, the page limit. Example: 7 rows hide
                // both, 10 rows show both.
                if (!data.list.isNullOrEmpty()){
                    rootView.findViewById<RelativeLayout>(R.id.relaTwoNoData).visibility=View.GONE
                    rootView.findViewById<View>(R.id.viewTwoBotLine).visibility=View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tvTwoMore).visibility=View.VISIBLE
                    rootView.findViewById<View>(R.id.tvTwoMore).visibility=
                        if (data.list!!.size>=10)View.VISIBLE else View.GONE
                    rootView.findViewById<View>(R.id.viewTwoBotLine).visibility=
                        if (data.list!!.size>=10)View.VISIBLE else View.GONE
                    rankTwoAdapter.setDatas(data.list)
                }else{
                    // An empty or null list clears the adapter so rows from the previous phase or
                    // type do not stay on screen.
                    rankTwoAdapter.clear()
                    rootView.findViewById<RelativeLayout>(R.id.relaTwoNoData).visibility=View.VISIBLE
                    rootView.findViewById<View>(R.id.viewTwoBotLine).visibility=View.GONE
                    rootView.findViewById<TextView>(R.id.tvTwoMore).visibility=View.GONE
                }
            }
            "3" -> {
                initTabs(3)
                rootView.findViewById<View>(R.id.linOne).visibility=View.GONE
                rootView.findViewById<View>(R.id.linTwo).visibility=View.GONE
                rootView.findViewById<View>(R.id.linThree).visibility=View.VISIBLE
                // Same rules as phase 2, applied to the phase-3 views and adapter.
                if (!data.list.isNullOrEmpty()){
                    rootView.findViewById<RelativeLayout>(R.id.relaThreeNoData).visibility=View.GONE
                    rootView.findViewById<View>(R.id.viewThreeBotLine).visibility=View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tvThreeMore).visibility=View.VISIBLE
                    rootView.findViewById<View>(R.id.viewThreeBotLine).visibility=
                        if (data.list!!.size>=10)View.VISIBLE else View.GONE
                    rootView.findViewById<View>(R.id.tvThreeMore).visibility=
                        if (data.list!!.size<10)View.GONE else View.VISIBLE
                    rankThreeAdapter.setDatas(data.list)
                }else{
                    rankThreeAdapter.clear()
                    rootView.findViewById<RelativeLayout>(R.id.relaThreeNoData).visibility=View.VISIBLE
                    rootView.findViewById<View>(R.id.viewThreeBotLine).visibility=View.GONE
                    rootView.findViewById<TextView>(R.id.tvThreeMore).visibility=View.GONE
                }
            }
        }
    }
    /**
     * Only works if the view's parent uses LinearLayout.LayoutParams, otherwise the cast throws.
     * Assigning layoutParams back is what makes the new weight take effect on the next layout.
     */
    private fun  changeWeight(view: View,weight: Float){
        val params = view.layoutParams
        (params as LinearLayout.LayoutParams).weight = weight
        view.layoutParams=params

    }

    /**
     * Hides all three tab indicators, then shows the one for i; any i other than 1 to 3 leaves all
     * three hidden.
     */
    private fun initTabs(i: Int) {
        rootView.findViewById<View>(R.id.imgTabOne).visibility=View.GONE
        rootView.findViewById<View>(R.id.imgTabTwo).visibility=View.GONE
        rootView.findViewById<View>(R.id.imgTabThree).visibility=View.GONE
        when(i){
            1 -> {
                rootView.findViewById<View>(R.id.imgTabOne).visibility=View.VISIBLE

            }2 -> {
            rootView.findViewById<View>(R.id.imgTabTwo).visibility=View.VISIBLE

         }3 -> {
            rootView.findViewById<View>(R.id.imgTabThree).visibility=View.VISIBLE

         }
        }

    }

    /**
     * A home press suspends the player so that onStart can resume it; any other stop releases it.
     * The watcher is stopped after super.onStop.
     */
    override fun onStop() {
        if (pressedHome) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer()
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }
        super.onStop()
        mHomeKeyWatcher!!.stopWatch()
    }

    /**
     * The watcher restarts and pressedHome is cleared before resuming, so only a home press during
     * this visible period affects the next onStop.
     */
    override fun onStart() {
         mHomeKeyWatcher!!.startWatch()
        pressedHome = false
        super.onStart()
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer()
    }

    /**
     * Hiding releases the player. Showing again refetches both the general info and the phase
     * data, and the phase reply in turn refetches the ranks.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        } else {
            presenter?.reqTKZCInfo()
            presenter?.reqSfPz()
         }
    }

    private fun setVideoInfo(king: TKZCEntity.KingEntity?) {

    }

    /**
     * is_book 0 shows the registration dialog. is_book 1 opens the signup screen for isParent 1 or
     * 2 with the current phase. Any other value does nothing.
     */
    override fun getCheck(data: CheckEntity, isParent: Int) {
        when(data.is_book){
            0 -> {
                showDjTsPop()
            }
            1 -> {
                when(isParent){
                    1-> {
                        startActivity(Intent(requireActivity(), BMXZActivity::class.java).putExtra("TYPE","1").putExtra("PHASE",phase))
                    }
                    2-> {
                        startActivity(Intent(requireActivity(), HouXZActivity::class.java).putExtra("TYPE","2").putExtra("PHASE",phase))

                    }
                }
            }
        }
    }
    /**
     * A new dialog is built on every showDjTsPop call; its button listeners dismiss whichever
     * dialog this field holds at the moment of the tap.
     */
    private var customDjTsDialog: CustomDjTsDialog? = null
    /**
     * isParent echoes the code given to reqYqCode: 1 from the parent button, 2 from the 00后
     * button, 3 from the type "0" check in getRankRes.
     */
    override fun getYqCode(data: YqCodeEntity, isParent: Int) {
        when(data.is_book){
            0 -> {
                when(isParent){
                    // Code 3 with is_book 0: both buttons and their frames become active with
                    // their plain signup labels.
                    3-> {
                        rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                        rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                        rootView.findViewById<LinearLayout>(R.id.linearbm). isSelected=true
                        rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=true
                        rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=true
                        rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=true
                        rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=true
                        rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=true
                        rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=true
                    }
                    else-> {
                        // Codes 1 and 2 with is_book 0 stop at the registration dialog instead of
                        // opening a signup screen.
                        showDjTsPop()
                    }
                }
            }
            1 -> {
                when(isParent){
                    1-> {
                        startActivity(Intent(requireActivity(), BMXZActivity::class.java).putExtra("TYPE","1").putExtra("PHASE",phase))
                    }
                    2-> {
                        startActivity(Intent(requireActivity(), BMXZActivity::class.java).putExtra("TYPE","2").putExtra("PHASE",phase))
                    }
                    // Code 3 with is_book 1: the labels show each quota's state, but both buttons
                    // and their frames are made inactive and not clickable.
                    3-> {
                        // rankEntity is non-null here, because getRankRes assigns it before it
                        // requests code 3.
                        when(rankEntity!!.is_zero_full){
                            "0" ->
                                rootView.findViewById<TextView>(R.id.tvXhBm).setText("00后报名")
                            "1" ->
                                rootView.findViewById<TextView>(R.id.tvXhBm).setText("本期00后已满")
                        }
                        when(rankEntity!!.is_parent_full){
                            "0" ->
                                rootView.findViewById<TextView>(R.id.tvJzBm).setText("家长报名")
                            "1" ->
                                rootView.findViewById<TextView>(R.id.tvJzBm).setText("本期家长已满")
                        }
                        rootView.findViewById<LinearLayout>(R.id.linearbm). isSelected=true
                        rootView.findViewById<TextView>(R.id.tvJzBm).isSelected=false
                        rootView.findViewById<TextView>(R.id.tvJzBm).isEnabled=false
                        rootView.findViewById<RelativeLayout>(R.id.relaJzBm).isSelected=false
                        rootView.findViewById<RelativeLayout>(R.id.relaXhBm).isSelected=false
                        rootView.findViewById<TextView>(R.id.tvXhBm).isSelected=false
                        rootView.findViewById<TextView>(R.id.tvXhBm).isEnabled=false
                    }
                }
            }
        }
    }
    /**
     * OK dismisses the dialog and opens the stored H5URL base plus /baipis, with the stored CODE
     * as the query; cancel only dismisses.
     */
    fun showDjTsPop(){
        customDjTsDialog = CustomDjTsDialog(
            requireActivity(),
            R.style.MyDialog,
            R.layout.pop_djts,
            "您尚未完成登记确权，暂不可报名"
        )
        customDjTsDialog!!.showChooseDialog(object : CustomDjTsDialog.OnBtnClickListener {
            override fun onOkClick() {
                customDjTsDialog!!.dismiss()
                X5WebViewActivity.openH5(
                    requireActivity(),
                    SPStaticUtils.getString("H5URL")+"/baipis" + "?code=" + SPStaticUtils.getString(
                        "CODE"
                    )
                )


            }

            override fun onCancleClick() {
                customDjTsDialog!!.dismiss()
            }
        })
        // This is set on the host activity, not on the dialog.
        requireActivity().setFinishOnTouchOutside(false)//点击外部时Activity不结束
        customDjTsDialog!!.show()//显示弹窗
    }
}
