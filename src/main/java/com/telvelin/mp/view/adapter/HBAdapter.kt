package com.telvelin.mp.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MotherEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

/**
 * downCallBack is called with the row's DownItem only when viewDownload is clicked. Nothing else
 * in the row takes a click.
 */
class HBAdapter(var mContext: Context,var downCallBack:(MotherEntity.DownItem)->Unit) : BaseRecyclerAdapter<MotherEntity.DownItem>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_hb, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: MotherEntity.DownItem) {
        if (viewHolder is ViewHolder) {
            // The picture is set as imgHB's background, not its image, so it fills the view's
            // bounds and the scaleType does not apply. The holder's earlier load is cleared first,
            // so it can't land on the row it now shows.
            Glide.with(mContext).clear(viewHolder.target)
            viewHolder.target = Glide.with(mContext).load(data.pic).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    viewHolder.imgHB!!.background = resource
                }
            })
            // This is reassigned on every bind so the callback gets the item of the row now shown.
            viewHolder.viewDownload!!.setOnClickListener {
                downCallBack.invoke(data)
            }
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {
        var imgHB: ImageView?
        var viewDownload: View?
        var target: SimpleTarget<Drawable>? = null

        init {
            imgHB = itemView.findViewById(R.id.imgHB)
            viewDownload = itemView.findViewById(R.id.viewDownload)
        }
    }
}
