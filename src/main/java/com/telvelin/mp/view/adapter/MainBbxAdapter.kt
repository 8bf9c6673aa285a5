/*
 * Shows MainInfoEntity.FocusItem pictures in rows from adapter_bbx, with a live badge. onCreate
 * makes a ViewHolder that caches the image and badge views. onBind loads the picture through Glide
 * and toggles the badge from the item's live_status.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MainBbxAdapter(var mContext: Context) : BaseRecyclerAdapter<MainInfoEntity.FocusItem>() {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bbx, parent,false)
        return ViewHolder(view)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, i: Int, data: MainInfoEntity.FocusItem) {
        if (viewHolder is ViewHolder) {
            Glide.with(mContext).load(data.pic).into(viewHolder.imgBbx!!)
            // The badge shows only when live_status is exactly the string "1". Any other value
            // hides it. Both branches set visibility, so a recycled row never keeps an earlier
            // row's badge.
            viewHolder.imgIsliving!!.visibility = if (data.param.live_status=="1") View.VISIBLE else View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {

        var imgBbx: ImageView? = itemView.findViewById(R.id.imgBbx)
        var imgIsliving: ImageView? = itemView.findViewById(R.id.imgIsliving)
    }
}
