/*
 * Drives the profile tab. On setup it switches the header between logged-in and logged-out views
 * based on whether the stored TOKEN string is empty. The presenter's profile response arrives in
 * getMineInfo, which fills the avatar, medal, message icon, name and signature, and picks an
 * account panel by status. A reload is requested on a FLUSHMINE bus event, on resume after a
 * flagged click, and when the hidden tab is shown again. A LOGOUT event, which operate also posts
 * on status 2021, clears the stored credentials, resets the view and opens LogActivity.
 */
package com.telvelin.mp.view.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.MineEntity
import com.telvelin.mp.model.contract.MineContract
import com.telvelin.mp.presenter.MinePstImpl
import com.telvelin.mp.view.AccountActivity
import com.telvelin.mp.view.LogActivity
import com.telvelin.mp.view.MedalActivity
import com.telvelin.mp.view.MsgActivity
import com.telvelin.mp.view.MyLogicActivity
import com.telvelin.mp.view.PerInfoActivity
import com.telvelin.mp.view.RegDataActivity
import com.telvelin.mp.view.SetActivity
import com.telvelin.mp.view.YQDJActivity
import com.sylaren.baseui.fragment.BaseMvpFragment

class MineFragment : BaseMvpFragment<MineContract.MineView, MinePstImpl>(), MineContract.MineView {

    /**
     * Set to true by some click handlers just before they open another screen, so onResume reloads
     * the profile on return; nothing in this class sets it back to false, so every later resume
     * with a token reloads.
     */
    private var isResumeFlush = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(view: View) {
        setAppBarView(requireView().findViewById(R.id.relaOut))
        // An empty TOKEN is what every check in this class treats as logged out.
        val token = SPStaticUtils.getString("TOKEN")
        if (token.isEmpty()) {
            //未登陆
            requireView().findViewById<RelativeLayout>(R.id.relaLog).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgEditIcon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNoLog).visibility = View.VISIBLE
        } else {
            //已登陆
            requireView().findViewById<RelativeLayout>(R.id.relaLog).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgEditIcon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNoLog).visibility = View.GONE
            // The account panel stays hidden here; getMineInfo decides whether to show it from the
            // account status.
            requireView().findViewById<LinearLayout>(R.id.linearContent).visibility = View.GONE
        }

        // Observing with the fragment as owner ties the subscription to its lifecycle; only the
        // exact payload FLUSHMINE triggers a reload, and a null presenter skips it.
        LiveEventBus.get("FLUSHMINE", String::class.java)
            .observe(this) {
                if (it == "FLUSHMINE") {
                    presenter?.reqMineInfo()
                }
            }

        LiveEventBus.get("LOGOUT", String::class.java)
            .observe(this) {
                if (it == "LOGOUT") {
                    // Blanking TOKEN, KEYSTORE and CODE makes every later token check in this
                    // class take the logged-out branch.
                    SPStaticUtils.put("TOKEN", "")
                    SPStaticUtils.put("KEYSTORE", "")
                    SPStaticUtils.put("CODE", "")
                    requireView().findViewById<RelativeLayout>(R.id.relaLog).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imgEditIcon).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvNoLog).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linearContent).visibility =
                        View.GONE
                    // Both account panels are hidden and the look row is shown, matching the
                    // logged-out layout that getMineInfo also builds.
                    requireView().findViewById<RelativeLayout>(R.id.relaNoJs).visibility = View.GONE

                    requireView().findViewById<LinearLayout>(R.id.linearLook).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLook).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLook).text = "查看"

                    var para: RelativeLayout.LayoutParams =
                        requireView().findViewById<LinearLayout>(R.id.linearBotBg).layoutParams as RelativeLayout.LayoutParams
                    // Raw pixel margin; 45 is the same spacing the status 2 branch of getMineInfo
                    // uses, while status 1 uses 90.
                    para.topMargin = 45
                    requireView().findViewById<LinearLayout>(R.id.linearBotBg).layoutParams = para

                    requireView().findViewById<ImageView>(R.id.imgMsg)
                        .setBackgroundResource(R.mipmap.news)
                    // The previous user's avatar would otherwise stay on screen, so the default
                    // head image is loaded explicitly.
                    Glide.with(requireActivity())
                        .asBitmap()
                        .load(R.mipmap.moren_tou)
                        .placeholder(R.mipmap.moren_tou)
                        .into(requireView().findViewById<ImageView>(R.id.imgMyHead))

                    val intent = Intent(requireActivity(), LogActivity::class.java)
                    startActivity(intent)
                }
            }
    }

    /**
     * Reloads only when a flagged click happened earlier and a token is still stored, so plain
     * resumes cost no request.
     */
    override fun onResume() {
        super.onResume()
        if (isResumeFlush) {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isNotEmpty()) {
                presenter?.reqMineInfo()
            }
        }
    }

    override fun initListener() {
        //勋章
        requireView().findViewById<ImageView>(R.id.imgGrade).setOnClickListener {
            val intent = Intent(requireActivity(), MedalActivity::class.java)
            startActivity(intent)
        }

        // Logged-in taps set the reload flag before opening PerInfoActivity, so changes made there
        // show on return; logged-out taps go to login without the flag.
        requireView().findViewById<RelativeLayout>(R.id.relaTop).setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()) {
                //未登陆
                val intent = Intent(requireActivity(), LogActivity::class.java)
                startActivity(intent)
            } else {
                //已登陆
                isResumeFlush = true
                startActivity(Intent(requireActivity(), PerInfoActivity::class.java))
            }
        }

        // Opens AccountActivity without setting the reload flag, unlike the tvJsLook handler
        // below, which opens the same screen.
        requireView().findViewById<LinearLayout>(R.id.linearTop).setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()) {
                //未登陆
                val intent = Intent(requireActivity(), LogActivity::class.java)
                startActivity(intent)
            } else {
                //已登陆
                val intent = Intent(requireActivity(), AccountActivity::class.java)
                startActivity(intent)
            }
        }

        requireView().findViewById<TextView>(R.id.tvJsLook).setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()) {
                //未登陆
                val intent = Intent(requireActivity(), LogActivity::class.java)
                startActivity(intent)
            } else {
                //已登陆
                isResumeFlush = true
                val intent = Intent(requireActivity(), AccountActivity::class.java)
                startActivity(intent)
            }
        }

        // The flag is set before the token check, so returning from the login screen also reloads
        // if a token was stored meanwhile.
        requireView().findViewById<ImageView>(R.id.imgYqDj).setOnClickListener {
            isResumeFlush = true
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()) {
                //未登陆
                val intent = Intent(requireActivity(), LogActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }
            val intent = Intent(requireActivity(), YQDJActivity::class.java)
            startActivity(intent)
        }

        // No token check here; the reload flag is still set.
        requireView().findViewById<ImageView>(R.id.imgDjData).setOnClickListener {
            isResumeFlush = true
            startActivity(Intent(requireActivity(), RegDataActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.imgSet).setOnClickListener {
            startActivity(Intent(requireActivity(), SetActivity::class.java))
        }

        // Logged-in taps set the flag so the message icon is refreshed after messages are read.
        requireView().findViewById<ImageView>(R.id.imgMsg).setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()) {
                //未登陆
                val intent = Intent(requireActivity(), LogActivity::class.java)
                startActivity(intent)
            } else {
                //已登陆
                isResumeFlush = true
                val intent = Intent(requireActivity(), MsgActivity::class.java)
                startActivity(intent)
            }
        }

        // Sends users without a token to login and returns early, so MyLogicActivity only opens
        // with a token.
        requireView().findViewById<RelativeLayout>(R.id.relaMyLogic).setOnClickListener {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isEmpty()) {
                //未登陆
                val intent = Intent(requireActivity(), LogActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }
            startActivity(Intent(requireActivity(), MyLogicActivity::class.java))
        }

    }

    /**
     * Called with the presenter's profile data. Both account panels are hidden first so that only
     * the status branch below shows one; a status other than 1 or 2 leaves both hidden.
     */
    override fun getMineInfo(data: MineEntity) {
        requireView().findViewById<RelativeLayout>(R.id.relaNoJs).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.linearContent).visibility = View.GONE

        // The token is read again because a logout may have cleared it while the request was
        // pending.
        val token = SPStaticUtils.getString("TOKEN")
        if (token.isEmpty()) {
            //未登录
            requireView().findViewById<RelativeLayout>(R.id.relaLog).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgEditIcon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNoLog).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linearLook).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvLook).text = "查看"
        } else {
            //登录
            requireView().findViewById<RelativeLayout>(R.id.relaLog).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgEditIcon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNoLog).visibility = View.GONE
        }

        //头像:FLUSHHEAD为1时跳过缓存重新加载
        val flushHD = SPStaticUtils.getInt("FLUSHHEAD")
        // Values other than 0 and 1 match neither branch and leave the avatar as it is.
        when (flushHD) {
            0 -> {
                Glide.with(requireActivity())
                    .asBitmap()
                    .load(data.head_icon)
                    .placeholder(R.mipmap.moren_tou)
                    .into(requireView().findViewById<ImageView>(R.id.imgMyHead))
            }
            1 -> {
                // Reset to 0 before loading so only this one load skips Glide's disk and memory
                // caches and fetches the image fresh; later loads use the cache again.
                SPStaticUtils.put("FLUSHHEAD", 0)
                Glide.with(requireActivity())
                    .asBitmap()
                    .load(data.head_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.moren_tou)
                    .into(requireView().findViewById<ImageView>(R.id.imgMyHead))
            }
        }
        //勋章
        Glide.with(requireActivity())
            .asBitmap()
            .load(data.medal_img)
            .placeholder(R.mipmap.grade_one)
            .into(requireView().findViewById<ImageView>(R.id.imgGrade))

        //消息数量
        requireView().findViewById<ImageView>(R.id.imgMsg).setBackgroundResource(
            if (data.notice.message_num > 0) {
                // For example, message_num 3 gives the highlighted icon and 0 gives the plain one.
                R.mipmap.news_hover
            } else {
                R.mipmap.news
            }
        )

        //昵称
        requireView().findViewById<TextView>(R.id.tvName).text = data.nickname
        //个人签名
        requireView().findViewById<TextView>(R.id.tvSigna).text = data.signature

        // Status 1 shows relaNoJs and pushes linearBotBg down 90 pixels; status 2 shows the three
        // counts in linearContent with a 45 pixel margin.
        when (data.account.status) {
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.linearContent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.linearLook).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.relaNoJs).visibility = View.VISIBLE
                val para: RelativeLayout.LayoutParams =
                    requireView().findViewById<LinearLayout>(R.id.linearBotBg).layoutParams as RelativeLayout.LayoutParams
                para.topMargin = 90
                requireView().findViewById<LinearLayout>(R.id.linearBotBg).layoutParams = para
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.linearLook).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLook).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.linearContent).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.relaNoJs).visibility = View.GONE

                //未激活
                requireView().findViewById<TextView>(R.id.tvDjhNum).text =
                    data.account.access_data.undone_stock
                //已激活
                requireView().findViewById<TextView>(R.id.tvAlJhNum).text =
                    data.account.access_data.stock
                //提货券
                requireView().findViewById<TextView>(R.id.tvThqNum).text =
                    data.account.access_data.thq
                // Cast to MarginLayoutParams, a supertype of RelativeLayout.LayoutParams, since
                // only topMargin is changed.
                val para: ViewGroup.MarginLayoutParams =
                    requireView().findViewById<LinearLayout>(R.id.linearBotBg).layoutParams as ViewGroup.MarginLayoutParams
                para.topMargin = 45
                requireView().findViewById<LinearLayout>(R.id.linearBotBg).layoutParams = para
            }
        }
    }

    /**
     * The logout reply is ignored; clearing state is done by the LOGOUT observer in initView.
     */
    override fun getLogOut(data: Empty) {}

    override fun operate(status: Int) {
        super.operate(status)
        // Status 2021 is turned into a LOGOUT post, which runs the observer in initView and any
        // other observer of that key.
        if (status == 2021) {
            LiveEventBus.get<String>("LOGOUT").post("LOGOUT")
        }
    }

    /**
     * Tabs switched by hide and show get no onResume, so showing this tab again triggers a reload
     * here when a token exists.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val token = SPStaticUtils.getString("TOKEN")
            if (token.isNotEmpty()) {
                presenter?.reqMineInfo()
            }
        }
    }

    companion object {
        /**
         * Takes no arguments and puts nothing into the fragment's arguments.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
