/*
 * Lists LogicListEntity.LogicItem entries, each row showing a main picture, a title, the user's
 * head image and nick name, and a vote count. onCreate inflates adapter_flogic into a ViewHolder
 * that finds its five views once, and onBind starts two Glide loads and fills the three texts.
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
import com.telvelin.mp.model.bean.LogicListEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.widget.PrettyImageView

class FLogicAdapter(var mContext: Context) : BaseRecyclerAdapter<LogicListEntity.LogicItem>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_flogic, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: LogicListEntity.LogicItem) {
        if (viewHolder is ViewHolder) {
            // Each bind runs two separate loads, pic into imgGood and user_head into imgUserHead;
            // both go into the view itself, so a recycled row's earlier load for that view is
            // replaced.
            Glide.with(mContext)
                .load(data.pic)
                .into(viewHolder.imgGood!!)
            Glide.with(mContext)
                .load(data.user_head)
                .into(viewHolder.imgUserHead!!)
            viewHolder.tvTitle!!.text = data.title
            viewHolder.tvUserName!!.text = data.nick_name
            viewHolder.tvZanNum!!.text = data.vote_num

        }
    }

    /**
     * Every field is looked up in init and dereferenced with !! in onBind, so adapter_flogic must
     * contain all five ids.
     */
    inner class ViewHolder(itemView: View) : Holder(itemView) {
        var imgGood: CustomRoundAngleImageView?
        var tvTitle: TextView?
        var imgUserHead: PrettyImageView?
        var tvUserName: TextView?
        var tvZanNum: TextView?

        init {
            imgGood = itemView.findViewById(R.id.imgGood)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            imgUserHead = itemView.findViewById(R.id.imgUserHead)
            tvUserName = itemView.findViewById(R.id.tvUserName)
            tvZanNum = itemView.findViewById(R.id.tvZanNum)
        }
    }
}
