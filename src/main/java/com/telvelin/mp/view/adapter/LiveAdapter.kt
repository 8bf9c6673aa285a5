/*
 * Binds live-stream entries to rows inflated from adapter_live: onCreate builds a ViewHolder that
 * looks up its four child views once, and onBind fills them from one LiveEntity. Glide loads the
 * cover image and the living or non-living state icon. The time string is split into two lines.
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
import com.telvelin.mp.model.bean.LiveEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class LiveAdapter(var mContext: Context) :BaseRecyclerAdapter<LiveEntity>(){

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false lets the row use its parent's layout params
        // without being added to it here.
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.adapter_live, parent,false)
        return ViewHolder(view)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, i: Int, data: LiveEntity) {
        // Holders of any other type are left unbound.
        if (viewHolder is ViewHolder){
           Glide.with(mContext).load(data.list_pic_url).into(viewHolder.imgLiveLogo!!)
            // Splits times after its fourth character, so "abcdefgh" shows as "abcd" over "efgh".
            // A string shorter than four characters makes substring throw.
            viewHolder.liveTime!!.text = "${data.times.substring(0,4)}\n${data.times.substring(4,data.times.length)}"
            viewHolder.tvTitle!!.text = data.author
            // While the icon loads, and when is_living is false, the row shows kuai_icon.
            Glide.with(mContext).load(if (data.is_living) R.mipmap.living_icon else R.mipmap.kuai_icon).placeholder(R.mipmap.kuai_icon).into(viewHolder.imgState!!)

        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {

        /**
         * The fields are nullable because findViewById returns null when the layout lacks the id.
         * The !! calls in onBind would then throw.
         */
        var imgLiveLogo: ImageView? = itemView.findViewById(R.id.imgLiveLogo)
        var imgState: ImageView? = itemView.findViewById(R.id.imgState)
        var liveTime: TextView? = itemView.findViewById(R.id.liveTime)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
    }

}
