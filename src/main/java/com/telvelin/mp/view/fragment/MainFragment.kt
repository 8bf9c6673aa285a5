/*
 * Builds the app's home screen as the view side of an MVP pair: presenter callbacks (danmaku list,
 * message tips, bind result) update their own widgets, while the public mainInfo fills every other
 * section from one MainInfoEntity. Reloading is delegated to the hosting MainActivity through
 * flushData; the reloaded data is not handed back through getMainInfo, which is empty. Flags
 * shared across callbacks decide when to refresh again: isNeedFlush is set before leaving for
 * login, account or message screens and is consumed by onResume. isDmFlush, isHidenIsRun and
 * isChangeTag decide whether onResume or onHiddenChanged re-requests tips and restarts the ticker.
 * initView wires the lists and the refresh layout; initListener wires the scroll header, event-bus
 * reloads and the click routing in onClick.
 */
package com.telvelin.mp.view.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.integration.android.IntentIntegrator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.telvelin.mp.R
import com.telvelin.mp.api.App
import com.telvelin.mp.api.widget.DanmuView
import com.telvelin.mp.api.widget.LimitScrollerView
import com.telvelin.mp.api.widget.MyNoScrollRecyclerView
import com.telvelin.mp.api.widget.NoScrollowRecycleView
import com.telvelin.mp.model.bean.AppEntity
import com.telvelin.mp.model.bean.BindEntity
import com.telvelin.mp.model.bean.DmEntity
import com.telvelin.mp.model.bean.MainInfoEntity
import com.telvelin.mp.model.contract.MainContract
import com.telvelin.mp.presenter.MainPstImpl
import com.telvelin.mp.view.AccountActivity
import com.telvelin.mp.view.BindResActivity
import com.telvelin.mp.view.BookActivity
import com.telvelin.mp.view.CaptureActivity
import com.telvelin.mp.view.DownLoadActivity
import com.telvelin.mp.view.LiveActivity
import com.telvelin.mp.view.LogActivity
import com.telvelin.mp.view.LogicActivity
import com.telvelin.mp.view.LogicDetailActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.MotherActivity
import com.telvelin.mp.view.MsgActivity
import com.telvelin.mp.view.RegDataActivity
import com.telvelin.mp.view.ResourceActivity
import com.telvelin.mp.view.StudyActivity
import com.telvelin.mp.view.WMZWActivity
import com.telvelin.mp.view.X5WebViewActivity
import com.telvelin.mp.view.YQDJActivity
import com.telvelin.mp.view.adapter.LogicAdapter
import com.telvelin.mp.view.adapter.MainBbxAdapter
import com.telvelin.mp.view.adapter.MainHdAdapter
import com.telvelin.mp.view.adapter.MainHotAdapter
import com.telvelin.mp.view.adapter.MainHtAdapter
import com.telvelin.mp.view.adapter.MainStudyAdapter
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import com.sylaren.baseui.widget.permissionutil.PermissionManager

import java.util.HashMap

class MainFragment : BaseMvpFragment<MainContract.MainView, MainPstImpl>(), MainContract.MainView, View.OnClickListener {
    /**
     * Set by click paths that leave this screen (login, account, messages, registration data, the
     * main button); onResume clears it and reloads once.
     */
    private var isNeedFlush = false
    /**
     * Becomes true once the first danmaku list has arrived; until then onResume neither requests
     * message tips nor restarts the ticker.
     */
    private var isDmFlush = false
    /**
     * Set when onHiddenChanged has already refreshed on becoming visible, so the following
     * onResume does not refresh a second time; getDmList clears it.
     */
    private var isHidenIsRun = false
    /**
     * Public and only read and cleared here, never set to true; onHiddenChanged refreshes on
     * becoming visible only while it is true, and onResume skips its refresh while it is true.
     */
    var isChangeTag = false
    /**
     * For status 2021 the message icon is reset to the same news image getMsgTips uses when there
     * are zero messages; other statuses only reach the base class.
     */
    override fun operate(status: Int) {
        super.operate(status)
        when (status) {
            2021 -> {
                view?.findViewById<ImageView>(R.id.imgMsg)!!.setBackgroundResource(R.mipmap.news)
            }
        }
    }

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    /**
     * The adapters are lazy because requireActivity throws until the fragment is attached, so each
     * adapter must first be touched after attachment.
     */
    private val hdAdapter: MainHdAdapter by lazy {
        MainHdAdapter(requireActivity())
    }

    /**
     * Feeds the LimitScrollerView ticker with the broadcast strings from mainInfo.
     */
    private val tzAdapter by lazy {
        MyLimitScrollAdapter()
    }

    private val mainStudyAdapter: MainStudyAdapter by lazy {
        MainStudyAdapter(requireActivity())
    }

    private val mainBbxAdapter: MainBbxAdapter by lazy {
        MainBbxAdapter(requireActivity())
    }

    private val mainHtAdapter: MainHtAdapter by lazy {
        MainHtAdapter(requireActivity())
    }

    private val mainHotAdapter: MainHotAdapter by lazy {
        MainHotAdapter(requireActivity())
    }

    private val logicAdapter: LogicAdapter by lazy {
        LogicAdapter(requireActivity())
    }

    /**
     * The cast requires the fragment to be hosted by MainActivity, otherwise it throws
     * ClassCastException; the fresh data does not come back through this class's getMainInfo.
     */
    private fun flushData() {
        (requireActivity() as MainActivity).flushMainInfo()
    }
    /**
     * Left empty; the screen is filled through the public mainInfo instead.
     */
    override fun getMainInfo(data: MainInfoEntity?) {

    }

    override fun getUpdateInfo(appEntity: AppEntity?) {

    }

    /**
     * BindResActivity receives the tips text under BINDINFO and a flag under ISBINDSUC: 1 when
     * status is true, 2 when it is false.
     */
    override fun getBindYqRes(data: BindEntity) {
        val intent = Intent(requireActivity(), BindResActivity::class.java)
        if (data.status) {
            intent.putExtra("BINDINFO", data.tips)
            intent.putExtra("ISBINDSUC", 1)
        } else {
            intent.putExtra("BINDINFO", data.tips)
            intent.putExtra("ISBINDSUC", 2)
        }
        startActivity(intent)
    }

    /**
     * Each call first removes the previous two rows before adding new ones, so repeated lists
     * replace the rows instead of stacking them under linearDm.
     */
    override fun getDmList(data: MutableList<DmEntity>) {
        isDmFlush = true
        isHidenIsRun = false
        view?.findViewById<LinearLayout>(R.id.linearDm)!!.removeView(addViewOne)
        view?.findViewById<LinearLayout>(R.id.linearDm)!!.removeView(addViewTwo)
        // An empty list shows the tvNoDm placeholder and hides the row container, and no rows are
        // built.
        if (data.isEmpty()) {
            view?.findViewById<TextView>(R.id.tvNoDm)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.linearDm)!!.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tvNoDm)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.linearDm)!!.visibility = View.VISIBLE
            addDanmuView()
            // Entries alternate between the rows: for five entries at indexes 0 to 4, the first
            // row gets 0, 2 and 4 and the second row gets 1 and 3.
            addViewOne!!.enqueueDanMuList(evensList(data) as java.util.ArrayList<DmEntity>, true)
            // the second row starts one second after the first
            object : Handler(Looper.getMainLooper()) {
                // Runs on the main thread because the Handler is bound to the main looper; it
                // reads addViewTwo when the message fires, not when it is posted.
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    addViewTwo!!.enqueueDanMuList(oddsList(data) as java.util.ArrayList<DmEntity>, true)
                }
            }.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * The icon shows news_hover for any positive message_num and news for zero or below.
     */
    override fun getMsgTips(data: MainInfoEntity.NoticeItem) {
        if (data.message_num > 0) {
            view?.findViewById<ImageView>(R.id.imgMsg)!!.setBackgroundResource(R.mipmap.news_hover)
        } else {
            view?.findViewById<ImageView>(R.id.imgMsg)!!.setBackgroundResource(R.mipmap.news)
        }
    }
    /**
     * data must not be null, as the !! below throws on null. Each call first asks the presenter
     * for the danmaku list, then resets every section from this entity, so a second call
     * overwrites all lists and texts.
     */
    fun mainInfo(data: MainInfoEntity?) {
        getPresenter()?.reqDmList()
        if (data!!.rotate.isNotEmpty()) {
            // Only the first rotate entry is used; its image becomes the banner background through
            // a SimpleTarget, and its url opens on click.
            Glide.with(requireActivity()).load(data.rotate[0].pic).into(
                object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        view?.findViewById<ImageView>(R.id.imgBan)!!.setBackground(resource)
                    }

                })
            view?.findViewById<ImageView>(R.id.imgBan)!!.setOnClickListener {
                X5WebViewActivity.openH5(
                    requireActivity(), data.rotate[0].url
                )
            }
        }
        // The button image always loads, but its click only acts when button.type is 2.
        // isNeedFlush is set before the token check, so coming back from login or from the page
        // reloads the screen; the stored CODE is appended after "?code=".
        Glide.with(requireActivity()).load(data.button.pic).into(view?.findViewById<ImageView>(R.id.imgDjSure)!!)
        view?.findViewById<ImageView>(R.id.imgDjSure)!!.setOnClickListener {
            if (data.button.type == 2) {
                isNeedFlush = true
                val token = SPStaticUtils.getString("TOKEN")
                if (token.isEmpty()) {
                    startActivity(Intent(requireActivity(), LogActivity::class.java))
                    return@setOnClickListener
                }
                X5WebViewActivity.openH5(
                    requireActivity(),
                    data.button.url + "?code=" + SPStaticUtils.getString("CODE")
                )
            }
        }
        hdAdapter.setDatas(data.focus_icon)
        // Status 0 shows only tvLog, 1 shows only tvJs, and 2 shows the account block with its
        // three counts and the arrow. Any other status leaves these views as the previous call set
        // them.
        when (data.account.status) {
            0 -> {
                view?.findViewById<TextView>(R.id.tvLog)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvJs)!!.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.imgArrow)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.linearContent)!!.visibility = View.GONE
            }
            1 -> {
                view?.findViewById<TextView>(R.id.tvLog)!!.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.imgArrow)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvJs)!!.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.linearContent)!!.visibility = View.GONE
            }
            2 -> {
                view?.findViewById<TextView>(R.id.tvLog)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvJs)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.linearContent)!!.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.imgArrow)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvDjhNum)!!.text = data.account.access_data.undone_stock
                view?.findViewById<TextView>(R.id.tvAlJhNum)!!.text = data.account.access_data.stock
                view?.findViewById<TextView>(R.id.tvThqNum)!!.text = data.account.access_data.thq
                // This listener is attached only in status 2; a listener attached by an earlier
                // call stays in place when a later call has another status.
                view?.findViewById<LinearLayout>(R.id.linearAccount)!!.setOnClickListener {
                    val token = SPStaticUtils.getString("TOKEN")
                    if (token.isEmpty()) {
                        startActivity(Intent(requireActivity(), LogActivity::class.java))
                        return@setOnClickListener
                    }
                    startActivity(Intent(requireActivity(), AccountActivity::class.java))
                }
            }
        }
        // The ticker is restarted right after its data is replaced, so it shows the new broadcast
        // list.
        tzAdapter.setDatas(data.broadcast)
        view?.findViewById<LimitScrollerView>(R.id.limitScroll)!!.startScroll()
        view?.findViewById<TextView>(R.id.tvDjNum)!!.text = "登记总人数·" + data.checkin_count.user_count.all
        mainStudyAdapter.setDatas(data.learning)
        // Like rotate above, the treasure box list is read only when it has entries. Its first
        // entry is shown as the bbxMain background.
        if (data.treasure_box.isNotEmpty()) {
            Glide.with(requireActivity()).load(data.treasure_box[0].pic).into(
                object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        view?.findViewById<ImageView>(R.id.bbxMain)!!.setBackground(resource)
                    }

                })
            // This removes the first treasure box entry from the entity's own list, so the grid gets
            // only the entries after the one shown as the bbxMain background, which opens it. Calling
            // mainInfo twice with the same entity would drop one more entry each time.
            bbxMainItem = data.treasure_box.removeAt(0)
        }
        mainBbxAdapter.setDatas(data.treasure_box)
        mainHtAdapter.setDatas(data.man_topic)
        mainHotAdapter.setDatas(data.popular_article)
        logicAdapter.setDatas(data.diagram)
        // The counts are strings: they are joined to text here and parsed with toInt below, which
        // throws NumberFormatException on non-numeric text.
        view?.findViewById<TextView>(R.id.tvManNum)!!.text = data.checkin_count.user_count.man + "人"
        view?.findViewById<TextView>(R.id.tvWomanNum)!!.text = data.checkin_count.user_count.woman + "人"
        // viewFg gets a fixed 20 degree rotation and a shift of -2 pixels on every call.
        view?.findViewById<View>(R.id.viewFg)!!.rotation = 20.0F
        view?.findViewById<View>(R.id.viewFg)!!.translationX = -2f
        // all is tested first, so zero men, zero women and zero in total lands here: the empty
        // progress drawable at 0 and equal weights of 1 make both halves the same width.
        if (data.checkin_count.user_count.all.toInt() == 0) {
            view?.findViewById<RelativeLayout>(R.id.relamanwoman)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.imgMen)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.imgWoman)!!.visibility = View.GONE
            view?.findViewById<ProgressBar>(R.id.progress)!!
                .setProgressDrawable(requireActivity().resources.getDrawable(R.drawable.progressbar_nonum))
            view?.findViewById<ProgressBar>(R.id.progress)!!.progress = 0
            changeWeight(view?.findViewById<View>(R.id.viewLeft)!!, 1f)
            changeWeight(view?.findViewById<View>(R.id.viewRight)!!, 1f)
        } else if (data.checkin_count.user_count.man.toInt() == 0 && data.checkin_count.user_count.all.toInt() > 0) {
            view?.findViewById<RelativeLayout>(R.id.relamanwoman)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.imgMen)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.imgWoman)!!.visibility = View.VISIBLE
        } else if (data.checkin_count.user_count.woman.toInt() == 0 && data.checkin_count.user_count.all.toInt() > 0) {
            view?.findViewById<RelativeLayout>(R.id.relamanwoman)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.imgMen)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.imgWoman)!!.visibility = View.GONE
        } else {
            // Both sexes are present. The bar runs from 0 to all with progress at man, and the
            // weights are swapped: viewLeft takes woman and viewRight takes man. With all 10, man
            // 4 and woman 6, progress is 4 of 10, viewLeft gets 6 parts and viewRight gets 4.
            view?.findViewById<RelativeLayout>(R.id.relamanwoman)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.imgMen)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.imgWoman)!!.visibility = View.GONE
            view?.findViewById<ProgressBar>(R.id.progress)!!
                .setProgressDrawable(App.appContext.resources.getDrawable(R.drawable.progressbar_slanted))
            view?.findViewById<ProgressBar>(R.id.progress)!!.max = data.checkin_count.user_count.all.toInt()
            view?.findViewById<ProgressBar>(R.id.progress)!!.progress = data.checkin_count.user_count.man.toInt()
            changeWeight(
                view?.findViewById<View>(R.id.viewLeft)!!,
                data.checkin_count.user_count.woman.toFloat()
            )
            changeWeight(
                view?.findViewById<View>(R.id.viewRight)!!,
                data.checkin_count.user_count.man.toFloat()
            )
        }
    }

    /**
     * The view's parent must be a LinearLayout, or the cast throws; assigning the params back
     * makes the view lay out again with the new weight.
     */
    private fun changeWeight(view: View, weight: Float) {
        val layoutParams = view.layoutParams
        (layoutParams as LinearLayout.LayoutParams).weight = weight
        view.layoutParams = layoutParams
    }

    /**
     * Every widget is looked up through this.view, not through the parameter, so the fragment's
     * view must already be set when this runs or the !! lookups throw.
     */
    override fun initView(view: View) {
        setAppBarView(this.view?.findViewById<RelativeLayout>(R.id.relaOut)!!)
        // A horizontal grid with span 2 lays items out in two rows, filling column by column and
        // scrolling sideways.
        val manager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        this.view?.findViewById<MyNoScrollRecyclerView>(R.id.mainGrideView)!!.layoutManager = manager
        this.view?.findViewById<MyNoScrollRecyclerView>(R.id.mainGrideView)!!.adapter = hdAdapter
        hdAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MainInfoEntity.FocusItem
                X5WebViewActivity.openH5(
                    requireActivity(),
                    item.url
                )
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        this.view?.findViewById<LimitScrollerView>(R.id.limitScroll)!!.setDataAdapter(tzAdapter)
        // A horizontal grid with span 1 gives a single sideways-scrolling row.
        val manager1 = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
        this.view?.findViewById<RecyclerView>(R.id.recyclerStudy)!!.layoutManager = manager1
        this.view?.findViewById<RecyclerView>(R.id.recyclerStudy)!!.adapter = mainStudyAdapter
        mainStudyAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Only type 2 items open; the code is joined with "&", unlike the "?code=" on the
                // main button, so these urls are used as if they already carry a query string.
                val item = data as MainInfoEntity.FocusItem
                if (item.type == 2) {
                    X5WebViewActivity.openH5ValueActivity(
                        requireActivity(),
                        item.url + "&code=" + SPStaticUtils.getString("CODE"), "2"
                    )
                }
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        // The treasure box grid has three columns and holds the entries after the one shown as
        // bbxMain.
        val manager2 = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        this.view?.findViewById<RecyclerView>(R.id.recyclerBbx)!!.layoutManager = manager2
        this.view?.findViewById<RecyclerView>(R.id.recyclerBbx)!!.adapter = mainBbxAdapter
        mainBbxAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            // Type 1 maps a trimmed url path to a screen, and an unknown path does nothing;
            // "/sky-city" switches MainActivity to channel 2 instead of starting an activity. Type
            // 2 ignores the item url and opens the stored H5URL plus a fixed path.
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MainInfoEntity.FocusItem
                when (item.type) {
                    1 -> {
                        when (item.url.trim()) {
                            "/consumer-live" -> {
                                startActivity(Intent(requireActivity(), LiveActivity::class.java))
                            }
                            "/sky-city" -> {
                                (requireActivity() as MainActivity).changeChannel(2)
                            }
                            "/mother-channel" -> {
                                startActivity(Intent(requireActivity(), MotherActivity::class.java))
                            }
                            "/uncrowned-king" -> {
                                startActivity(Intent(requireActivity(), WMZWActivity::class.java))
                            }
                            "/guide-books" -> {
                                startActivity(Intent(requireActivity(), BookActivity::class.java))
                            }
                            "/download-list" -> {
                                startActivity(Intent(requireActivity(), ResourceActivity::class.java))
                            }
                        }
                    }
                    2 -> {
                        X5WebViewActivity.openH5(
                            requireActivity(),
                            SPStaticUtils.getString("H5URL") + "/enviromentData"
                        )
                    }
                }
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        // The topic and hot-article lists use plain vertical layouts inside the
        // NoScrollowRecycleView widgets.
        val manager3 = LinearLayoutManager(requireActivity())
        this.view?.findViewById<NoScrollowRecycleView>(R.id.htRecycler)!!.layoutManager = manager3
        this.view?.findViewById<NoScrollowRecycleView>(R.id.htRecycler)!!.adapter = mainHtAdapter
        mainHtAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MainInfoEntity.FocusItem
                X5WebViewActivity.openH5ValueActivity(
                    requireActivity(),
                    item.url + "&code=" + SPStaticUtils.getString("CODE"), "2"
                )
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        val manager4 = LinearLayoutManager(requireActivity())
        this.view?.findViewById<NoScrollowRecycleView>(R.id.hotArticleRecycler)!!.layoutManager = manager4
        this.view?.findViewById<NoScrollowRecycleView>(R.id.hotArticleRecycler)!!.adapter = mainHotAdapter
        mainHotAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MainInfoEntity.ParticleItem
                // Same "&code=" joining as the study and topic lists.
                X5WebViewActivity.openH5ValueActivity(
                    requireActivity(),
                    item.url + "&code=" + SPStaticUtils.getString("CODE"), "2"
                )
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        // The diagram list uses a two-column staggered grid, so items of different heights pack
        // into columns.
        val manager5 = StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL)
        this.view?.findViewById<NoScrollowRecycleView>(R.id.logicRecycler)!!.layoutManager = manager5
        this.view?.findViewById<NoScrollowRecycleView>(R.id.logicRecycler)!!.adapter = logicAdapter
        logicAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                val item = data as MainInfoEntity.DiagramItem
                // Items without an id are ignored instead of opening an empty detail screen.
                if (item.id != null) {
                    startActivity(
                        Intent(requireActivity(), LogicDetailActivity::class.java).putExtra(
                            "ID",
                            item.id
                        )
                    )
                }
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
        // Message tips are requested once at setup, before any refresh or resume.
        getPresenter()?.reqMsgTips()
        // Only pull-to-refresh is used, and loading more is turned off.
        this.view?.findViewById<SmartRefreshLayout>(R.id.mainRefreshLayout)!!.setEnableScrollContentWhenLoaded(true)
        this.view?.findViewById<SmartRefreshLayout>(R.id.mainRefreshLayout)!!.setEnableLoadMore(false)
        this.view?.findViewById<SmartRefreshLayout>(R.id.mainRefreshLayout)!!
            .setOnRefreshListener(object : OnRefreshListener {
                // A pull requests tips and a full reload; finishRefresh(1000) ends the spinner
                // after 1000 ms whether or not the reload has returned.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getPresenter()?.reqMsgTips()
                    flushData()
                    this@MainFragment.view?.findViewById<SmartRefreshLayout>(R.id.mainRefreshLayout)!!.finishRefresh(1000)
                }
            })

    }

    override fun initListener() {
        // Any scroll past the top makes both header layouts white; returning to scrollY 0 sets
        // them back to the color_00000000 resource.
        view?.findViewById<NestedScrollView>(R.id.scrollView)!!
            .setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 0) {
                    view?.findViewById<RelativeLayout>(R.id.relaOut)!!
                        .setBackgroundColor(requireActivity().resources.getColor(R.color.white))
                    view?.findViewById<RelativeLayout>(R.id.relaOutOne)!!
                        .setBackgroundColor(requireActivity().resources.getColor(R.color.white))
                } else {
                    view?.findViewById<RelativeLayout>(R.id.relaOut)!!
                        .setBackgroundColor(requireActivity().resources.getColor(R.color.color_00000000))
                    view?.findViewById<RelativeLayout>(R.id.relaOutOne)!!
                        .setBackgroundColor(requireActivity().resources.getColor(R.color.color_00000000))
                }

            })
        // Both observers use this fragment as lifecycle owner and reload the screen only when the
        // posted string equals the channel name.
        LiveEventBus.get("LOGOUT", String::class.java).observe(this) {
            if (it == "LOGOUT") {
                flushData()
            }
        }

        LiveEventBus.get("ACCOUNTJSSUC", String::class.java).observe(this) {
            if (it == "ACCOUNTJSSUC") {
                flushData()
            }
        }
        // These views route to onClick. imgBan is registered too, but onClick has no branch for
        // it, so the banner does nothing until mainInfo attaches its own listener.
        view?.findViewById<TextView>(R.id.tvLog)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvJs)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imgDownLoad)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imgDj)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imgBan)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imgSao)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imgMsg)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvLookSj)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.studyMore)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.ManHtMore)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.logicMore)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.bbxMain)!!.setOnClickListener(this)
    }

    /**
     * Most branches share one gate: an empty stored TOKEN sends the user to LogActivity and
     * returns before the branch's own screen opens.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // isNeedFlush is set before the token check, so returning from login reloads the
            // account block.
            R.id.tvLog -> {
                isNeedFlush = true
                val token = SPStaticUtils.getString("TOKEN")
                if (token.isEmpty()) {
                    startActivity(Intent(requireActivity(), LogActivity::class.java))
                    return
                }
            }
            R.id.tvJs -> {
                isNeedFlush = true
                val token = SPStaticUtils.getString("TOKEN")
                if (token.isEmpty()) {
                    startActivity(Intent(requireActivity(), LogActivity::class.java))
                    return
                }
                startActivity(Intent(requireActivity(), AccountActivity::class.java))
            }
            R.id.imgDownLoad -> {
                startActivity(Intent(requireActivity(), DownLoadActivity::class.java))
            }
            R.id.imgDj -> {
                val token = SPStaticUtils.getString("TOKEN")
                if (token.isEmpty()) {
                    startActivity(Intent(requireActivity(), LogActivity::class.java))
                    return
                }
                startActivity(Intent(requireActivity(), YQDJActivity::class.java))
            }
            // With a token, scanning still waits for the camera permission in
            // checkCameraPremission.
            R.id.imgSao -> {
                val token = SPStaticUtils.getString("TOKEN")
                if (token.isEmpty()) {
                    startActivity(Intent(requireActivity(), LogActivity::class.java))
                    return
                }
                checkCameraPremission()
            }
            R.id.imgMsg -> {
                isNeedFlush = true
                val token = SPStaticUtils.getString("TOKEN")
                if (token.isEmpty()) {
                    startActivity(Intent(requireActivity(), LogActivity::class.java))
                    return
                }
                startActivity(Intent(requireActivity(), MsgActivity::class.java))
            }
            // Both danmaku rows are reset and removed before leaving; they come back only when
            // getDmList runs again, which mainInfo starts through reqDmList.
            R.id.tvLookSj -> {
                isNeedFlush = true
                addViewOne?.init()
                addViewTwo?.init()
                view?.findViewById<LinearLayout>(R.id.linearDm)!!.removeView(addViewOne)
                view?.findViewById<LinearLayout>(R.id.linearDm)!!.removeView(addViewTwo)
                startActivity(Intent(requireActivity(), RegDataActivity::class.java))
            }
            R.id.studyMore -> {
                startActivity(Intent(requireActivity(), StudyActivity::class.java))
            }
            // Switches MainActivity to channel 1 instead of starting an activity.
            R.id.ManHtMore -> {
                (requireActivity() as MainActivity).changeChannel(1)
            }
            R.id.logicMore -> {
                startActivity(Intent(requireActivity(), LogicActivity::class.java))
            }
            // Reuses the grid's click listener with position 0 and the saved first entry, so
            // bbxMain follows the same routing as the grid; before any treasure box has loaded the
            // item is null and the click is ignored.
            R.id.bbxMain -> bbxMainItem?.let { mainBbxAdapter.onItemClickListener.onItemClick(0, it) }
        }
    }

    /**
     * Holds the entry taken out of treasure_box by mainInfo; it is replaced only when a later list
     * has entries.
     */
    private var bbxMainItem: MainInfoEntity.FocusItem? = null

    /**
     * Builds two full-width rows under linearDm: the first with no top margin and the second with
     * 10 dp converted to pixels. At a density of 2.0 that gives a 20 pixel margin.
     */
    private fun addDanmuView() {

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addViewOne = DanmuView(requireActivity())
        addViewOne!!.id = idOne
        var topMargin =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0F, resources.displayMetrics
            ).toInt()
        params.topMargin = topMargin
        addViewOne!!.layoutParams = params
        view?.findViewById<LinearLayout>(R.id.linearDm)!!.addView(addViewOne)


        val params1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addViewTwo = DanmuView(requireActivity())
        addViewTwo!!.id = idTwo
        topMargin =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F, resources.displayMetrics
            ).toInt()
        params1.topMargin = topMargin
        addViewTwo!!.layoutParams = params1
        view?.findViewById<LinearLayout>(R.id.linearDm)!!.addView(addViewTwo)

    }

    /**
     * Both rows are created in addDanmuView and stay null until the first non-empty danmaku list
     * arrives.
     */
    var addViewOne: DanmuView? = null
    var addViewTwo: DanmuView? = null
    /**
     * Fixed ids given to the two rows each time they are rebuilt.
     */
    var idOne = 1
    var idTwo = 2
    /**
     * A nested, not inner, class, so it holds no fragment reference and inflates with
     * App.appContext. getCount returns 0 until setDatas gets a list, and getView expects that list
     * to be set, since it reads it with !!.
     */
    class MyLimitScrollAdapter : LimitScrollerView.LimitScrollAdapter {
        private var datas: List<String>? = null


        fun setDatas(datas: List<String>?) {
            this.datas = datas
        }

        override fun getCount(): Int {
            return if (datas == null) 0 else datas!!.size
        }

        override fun getView(index: Int): View {
            val view: View =
                LayoutInflater.from(App.appContext).inflate(R.layout.item_view, null, false)
            view.findViewById<TextView>(R.id.tvLook).text = datas!![index]
            return view
        }


    }

    /**
     * isNeedFlush is cleared before reloading, so one trip away causes one reload. The second
     * block runs only after the first danmaku list and is skipped while isChangeTag or
     * isHidenIsRun is set, leaving that case to onHiddenChanged.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedFlush) {
            isNeedFlush = false
            flushData()
        }
        if (isDmFlush) {
            if (!isChangeTag && !isHidenIsRun) {
                getPresenter()?.reqMsgTips()
                view?.findViewById<LimitScrollerView>(R.id.limitScroll)!!.startScroll()
            }
        }
    }

    /**
     * Acts only when becoming visible with isChangeTag set; it clears the tag and marks
     * isHidenIsRun so the next onResume does not repeat the tips request and ticker restart.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isChangeTag) {
                isHidenIsRun = true
                isChangeTag = false
                getPresenter()?.reqMsgTips()
                view?.findViewById<LimitScrollerView>(R.id.limitScroll)!!.startScroll()
            }
        }
    }

    /**
     * The ticker is cancelled whenever the fragment stops; onResume, onHiddenChanged and mainInfo
     * start it again.
     */
    override fun onStop() {
        super.onStop()
        view?.findViewById<LimitScrollerView>(R.id.limitScroll)!!.cancel()
    }

    /**
     * Splits by position, not by content: even indexes 0, 2, 4 go first and odd indexes 1, 3 go
     * second.
     */
    private fun separateEvensAndOdds(list: List<DmEntity?>): Pair<List<DmEntity?>, List<DmEntity?>> {
        val evens = list.filterIndexed { index, _ -> index % 2 == 0 }
        val odds = list.filterIndexed { index, _ -> index % 2 != 0 }
        return Pair(evens, odds)
    }

    /**
     * Both halves are computed on each call; only the even half is returned.
     */
    fun evensList(oldList: List<DmEntity?>): List<DmEntity?> {
        val (evens, odds) = separateEvensAndOdds(oldList)
        return evens as ArrayList<DmEntity?>
    }

    fun oddsList(oldList: List<DmEntity?>): List<DmEntity?> {
        val (evens, odds) = separateEvensAndOdds(oldList)
        return odds as ArrayList<DmEntity?>
    }

    /**
     * The description map is keyed by the camera permission group and is shown when asking; a
     * denial does nothing, so no scan starts.
     */
    private fun checkCameraPremission() {
        val map = HashMap<String, String>()
        map["android.permission-group.CAMERA"] = "用于开启相机,用户扫描二维码"
        val msg =
            PermissionManager.getPermissionDesMap(map, "android.permission-group.CAMERA")

        PermissionManager.permission(
            requireActivity(),
            msg,
            object : PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {
                    initScan()
                }

                override fun onDenied() {

                }

            },
            "android.permission-group.CAMERA"
        )
    }

    /**
     * Starts the scan from this fragment, so the result arrives in this fragment's
     * onActivityResult; it uses camera 0, no beep, and keeps the barcode image.
     */
    fun initScan() {
        val intentScan = IntentIntegrator.forSupportFragment(this)
        // 设置要扫描的条码类型
        intentScan.setDesiredBarcodeFormats()
        intentScan.setCaptureActivity(CaptureActivity::class.java)
        intentScan.setPrompt("请对准二维码")
        intentScan.setCameraId(0) // 前置或者后置摄像头
        intentScan.setBeepEnabled(false)
        intentScan.setBarcodeImageEnabled(true)
        intentScan.initiateScan()
    }
    /**
     * Only scans whose text contains "invitation_code=" are used, and the text after the first
     * marker is sent on. For "x?invitation_code=AB12" the parts are "x?" and "AB12", so reqBindYq
     * gets "" and "AB12"; anything after the code, such as "&y=1", is passed along with it. The
     * outcome returns through getBindYqRes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null) {
                if (result.getContents() != null) {
                    if (result.getContents()!!.contains("invitation_code=")) {
                        val parts = result.getContents()!!.split("invitation_code=")
                        getPresenter()?.reqBindYq("", parts[1])
                    }
                }
            }
        }
    }

}
