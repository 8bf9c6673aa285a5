/*
 * Displays BMVideoEntity.BMVideoItem entries as a picture and a name, loading the picture from
 * data.pic with Glide. The play button stays hidden on every row, and no callback is taken, so
 * rows have no click handling of their own.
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
import com.telvelin.mp.model.bean.BMVideoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class SLAdapter(var mContext: Context) : BaseRecyclerAdapter<BMVideoEntity.BMVideoItem>(){

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sl,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: BMVideoEntity.BMVideoItem) {
        if(viewHolder is ViewHolder){
            // The top_logbg mipmap fills the image while the load runs, so a recycled row does not
            // keep showing the previous item's picture.
            Glide.with(mContext).load(data.pic).placeholder(R.mipmap.top_logbg).into(viewHolder.imgCS)
            viewHolder.tvTitle.setText(data.name)
            // This is set on every bind regardless of the item, so no row in this list shows the
            // play button.
            viewHolder.imgPlayBtn.visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<BMVideoEntity.BMVideoItem>.Holder(itemView) {
        var imgCS = itemView.findViewById<ImageView>(R.id.imgCS)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var imgPlayBtn = itemView.findViewById<ImageView>(R.id.imgPlayBtn)
    }
}
