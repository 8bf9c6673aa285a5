/*
 * Shows WMZWEntity.Item rows as an image and a title: onCreate inflates adapter_cs into a
 * ViewHolder that finds both views once, and onBind loads pic_url with Glide and sets the title.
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
import com.telvelin.mp.model.bean.WMZWEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class CSAdapter(var mContext: Context) : BaseRecyclerAdapter<WMZWEntity.Item>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_cs, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: WMZWEntity.Item) {
        if (viewHolder is ViewHolder) {
            // top_logbg is shown until the picture arrives; loading straight into the ImageView
            // lets Glide replace any load a recycled holder had already started for that view.
            Glide.with(mContext)
                .load(data.pic_url).placeholder(R.mipmap.top_logbg)
                .into(viewHolder.imgCS!!)
            viewHolder.tvTitle!!.text = data.title
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {
        var imgCS: ImageView?
        var tvTitle: TextView?

        init {
            imgCS = itemView.findViewById(R.id.imgCS)
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }
    }
}
