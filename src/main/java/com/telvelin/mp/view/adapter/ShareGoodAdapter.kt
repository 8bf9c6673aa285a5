/*
 * Shows a list of ShereCEntity.GoodItem rows, each with a name, a quantity and a picture loaded by
 * Glide. onCreate inflates adapter_shareorder into a ViewHolder that looks up its three views
 * once, and onBind fills those views from the item at the given position.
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
import com.telvelin.mp.model.bean.ShereCEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ShareGoodAdapter(var mContext: Context) : BaseRecyclerAdapter<ShereCEntity.GoodItem>() {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing false keeps the inflated row unattached, so the RecyclerView adds it to the
        // parent itself.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_shareorder, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: ShereCEntity.GoodItem) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvTitleTwo!!.text = data.name
            // A num of 3 shows as ×3.
            viewHolder.tvGoodNum!!.text = "×${data.num}"
            Glide.with(mContext).load(data.pic).into(viewHolder.imgGood!!)
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<ShereCEntity.GoodItem>.Holder(itemView) {
        var tvTitleTwo: TextView? = itemView.findViewById(R.id.tvTitleTwo)
        var imgGood: CustomRoundAngleImageView? = itemView.findViewById(R.id.imgGood)
        var tvGoodNum: TextView? = itemView.findViewById(R.id.tvGoodNum)
    }
}
