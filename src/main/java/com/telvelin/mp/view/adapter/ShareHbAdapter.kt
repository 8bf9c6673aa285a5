/*
 * Shows a list of image URLs, loading each into a rounded image view. It also records in reals
 * which row layout currently displays each position, so other code can reach that layout by
 * position.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomRoundAngleImageView
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ShareHbAdapter(var mContext: Context) : BaseRecyclerAdapter<String>() {
    // Share layouts by position, each the one last bound to show that position's image
    var reals: MutableMap<Int, RelativeLayout> = mutableMapOf()
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_hbitem, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: String) {
        if (viewHolder is ViewHolder) {
            Glide.with(mContext).load(data).into(viewHolder.imgBg!!)
            // Each bind overwrites the entry for this position, and this adapter itself never
            // removes entries from reals.
            reals[position] = viewHolder.relaShareOut!!
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<String>.Holder(itemView) {
        var imgBg: CustomRoundAngleImageView? = itemView.findViewById(R.id.imgBg)
        /**
         * This field holds the view with id relaOne.
         */
        var relaShareOut: RelativeLayout? = itemView.findViewById(R.id.relaOne)
    }
}
