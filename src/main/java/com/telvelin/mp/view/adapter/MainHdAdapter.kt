/*
 * Binds MainInfoEntity.FocusItem entries to main_hd_item rows, each sized to a quarter of the
 * screen width. onCreate caches the container, image and title views. onBind resizes the
 * container, sets the title and loads the picture with Glide.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MainHdAdapter(var mContext: Context) : BaseRecyclerAdapter<MainInfoEntity.FocusItem>() {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.main_hd_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, i: Int, data: MainInfoEntity.FocusItem) {
        if (viewHolder is ViewHolder) {
            // The cast assumes the container's parent is a RelativeLayout. Any other parent makes
            // this throw ClassCastException.
            var params = viewHolder.relative!!.layoutParams as RelativeLayout.LayoutParams
            // Integer division: a 1080-pixel screen gives 270, and 1081 also gives 270. The height
            // is left as the layout defines it.
            params.width = ScreenUtils.getScreenWidth() / 4
            viewHolder.tvTitle!!.text = data.title
            // Assigning the layout params back makes the view request a new layout, so the changed
            // width takes effect.
            viewHolder.relative!!.layoutParams = params
            Glide.with(mContext).load(data.pic).into(viewHolder.imgItem!!)
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {
        var relative: RelativeLayout? = itemView.findViewById(R.id.relative)
        var imgItem: ImageView? = itemView.findViewById(R.id.imgItem)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
    }
}
