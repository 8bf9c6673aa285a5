/*
 * Shows each MedalEntity.MedalItem as an image in the adapter_xzitem layout. onCreate inflates a
 * row wrapped in ViewHolder, and onBind loads the item's pic with Glide, showing top_logbg until
 * it arrives.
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
import com.telvelin.mp.model.bean.MedalEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class XZAdapter(var mContext: Context) : BaseRecyclerAdapter<MedalEntity.MedalItem>() {


    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_xzitem, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: MedalEntity.MedalItem) {
        if (viewHolder is ViewHolder) {
            // The position is not used, so rows differ only by data.pic.
            Glide.with(mContext).load(data.pic).placeholder(R.mipmap.top_logbg).into(viewHolder.imgXz!!)
        }
    }

    /**
     * imgXz is looked up once when the row is inflated and reused on every rebind.
     */
    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<MedalEntity.MedalItem>.Holder(itemView) {
        var imgXz: ImageView?

        init {

            imgXz = itemView.findViewById(R.id.imgXz)
        }


    }

}
