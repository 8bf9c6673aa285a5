/*
 * Renders MainInfoEntity.FocusItem entries, the same item type MainHtAdapter uses, as cards with a
 * title and a picture. onCreate inflates adapter_study into a ViewHolder holding both views.
 * onBind sets the title text and starts a Glide load of data.pic into the image.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MainStudyAdapter(var mContext: Context) : BaseRecyclerAdapter<MainInfoEntity.FocusItem>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewInflate =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_study, parent, false)
        return ViewHolder(viewInflate)
    }

    inner class ViewHolder(viewInflate: View) : Holder(viewInflate) {
        var tvTitle: TextView?
        var imgVideo: ImageView?

        init {
            imgVideo = itemView.findViewById(R.id.imgVideo)
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        data: MainInfoEntity.FocusItem
    ) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvTitle!!.text = data.title
            // Glide's new request for this ImageView replaces any picture a recycled row still
            // held from the item it showed before.
            Glide.with(mContext).load(data.pic).into(viewHolder.imgVideo!!)
        }
    }
}
