/*
 * Binds MainInfoEntity.DiagramItem values to rows inflated from adapter_logic. Each ViewHolder
 * resolves its five views when it is created. onBind then loads the item picture and the author's
 * head image through Glide and fills the title, nickname and vote count text. No state is kept
 * between binds, so every bind sets every view again, and recycled rows show no stale content.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomRoundAngleImageView
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.widget.PrettyImageView

class LogicAdapter(var mContext: Context) : BaseRecyclerAdapter<MainInfoEntity.DiagramItem>() {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_logic, parent, false)
        return ViewHolder(view)
    }

    /**
     * Does nothing unless the holder is this adapter's ViewHolder, as produced by onCreate.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder?, i: Int, data: MainInfoEntity.DiagramItem) {
        if (viewHolder is ViewHolder) {
            // Glide is tied to mContext, so these loads follow that context's lifecycle.
            Glide.with(mContext).load(data.pic).into(viewHolder.imgGood!!)
            Glide.with(mContext).load(data.user_head).into(viewHolder.imgUserHead!!)
            viewHolder.tvTitle!!.text = data.title
            viewHolder.tvUserName!!.text = data.nick_name
            viewHolder.tvZanNum!!.text = data.vote_num
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {
        /**
         * The image views use the custom types CustomRoundAngleImageView and PrettyImageView. A
         * layout id bound to another view type would fail at this assignment.
         */
        var imgGood: CustomRoundAngleImageView? = itemView.findViewById(R.id.imgGood)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        var imgUserHead: PrettyImageView? = itemView.findViewById(R.id.imgUserHead)
        var tvUserName: TextView? = itemView.findViewById(R.id.tvUserName)
        var tvZanNum: TextView? = itemView.findViewById(R.id.tvZanNum)
    }
}
