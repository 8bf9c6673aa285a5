/*
 * Shows share channels in a single horizontal row inside an XPopupWindow and reports the user's
 * choice through OnItemBtnClickListener.onShare. initViews looks up the views of the share_popup
 * layout. initData uses those views to create the ShareAdapter and to wire the cancel button and
 * item clicks. setChannel dereferences the adapter, so it only works after initData. A tapped
 * channel reports its chanId unless it is disabled, and cancel reports 5.
 */
package com.telvelin.mp.api.widget

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.ShareChanEntity
import com.telvelin.mp.view.adapter.ShareAdapter
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.XPopupWindow

import java.util.ArrayList

class SharePopWindow(var mContext: Context, var listener: OnItemBtnClickListener, w: Int, h: Int) : XPopupWindow(mContext, w, h) {
    private var tv_cancel: TextView? = null
    private var relaOutOne: RelativeLayout? = null
    private var mainGrideView: NoScrollowRecycleView? = null
    private var adapter: ShareAdapter? = null
    private var relative: RelativeLayout? = null

    override fun getLayoutId(): Int { return R.layout.share_popup }
    override fun getLayoutParentNodeId(): Int { return R.id.relative }
    override fun initViews() {
        relative = contentView.findViewById(R.id.relative)
        relaOutOne = contentView.findViewById(R.id.rela_out_one)
        tv_cancel = contentView.findViewById(R.id.tv_cancel)
        mainGrideView = contentView.findViewById(R.id.rv_container)
    }

    override fun initData() {
        adapter = ShareAdapter(getMCtx())
        // Cancel reports the fixed code 5 through the same onShare callback that channel taps use.
        tv_cancel!!.setOnClickListener { setOnItemBtnClickListener(listener,5) }
        setShowingBackgroundAlpha(0.2f)
        // A span count of 1 with HORIZONTAL orientation lays the items out in one scrolling row.
        val layoutManager = GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
        mainGrideView!!.setLayoutManager(layoutManager)
        mainGrideView!!.setAdapter(adapter)
        adapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The cast throws if the adapter holds anything other than ShareChanEntity items.
                var entity : ShareChanEntity = data as ShareChanEntity
                // A disabled channel only shows a toast and never reaches the listener.
                if (!entity.isEnable){
                    ToastUtil(getMCtx(),"不能用").show()
                    return
                }
                setOnItemBtnClickListener(listener,entity.chanId)
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }

        })

    }

    fun setChannel(datas:MutableList<ShareChanEntity>){
        // The list passed in must really be an ArrayList, or the cast throws ClassCastException.
        adapter!!.setDatas(datas as ArrayList<ShareChanEntity>)
    }

    override fun startAnim(view: View): Animator? { return null }
    override fun exitAnim(view: View): Animator? { return null }
    override fun animStyle(): Int { return -1 }
    private fun setOnItemBtnClickListener(
        listener: OnItemBtnClickListener?,
        position: Int
    ) {
        if (null == listener) return
        listener.onShare(position)
    }

    /**
     * flag is either a ShareChanEntity.chanId or 5 for cancel.
     */
    interface OnItemBtnClickListener { fun onShare(flag: Int)
    }

}
