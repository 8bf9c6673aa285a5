/*
 * Binds StockEntity.StockItem rows into the adapter_thqjl layout for a RecyclerView built on
 * BaseRecyclerAdapter, which calls onCreate to inflate a row and onBind with each position and
 * item. ViewHolder looks up the row's views once. onBind then fills them with the item's name,
 * timestamp and icon, plus a signed amount whose sign, color and icon follow the status field.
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
import com.telvelin.mp.model.bean.StockEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ThqJlAdapter(var mContext: Context) : BaseRecyclerAdapter<StockEntity.StockItem>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_thqjl, parent, false))
    }

    /**
     * Position i only decides the divider, and status picks the price styling. For example, status
     * 1 with amount 20 shows "+20Y" in color_333333.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: StockEntity.StockItem) {
        if (viewHolder is ViewHolder) {
            // The divider is hidden only for the first row
            viewHolder.view!!.visibility = if (i != 0) View.VISIBLE else View.GONE
            viewHolder.tvTitle!!.text = data.name
            viewHolder.tvTime!!.text = data.create_ts
            // For status 0 or 1, a later Glide request into the same ImageView supersedes this
            // one, so data.icon stays on screen only for other status values.
            Glide.with(mContext).load(data.icon).placeholder(R.mipmap.huishou_jilu).into(viewHolder.imgIcon!!)

            // A status other than 0 or 1 leaves tvPrice untouched, so a recycled holder keeps the
            // text and color from the row it showed before.
            when (data.status) {
                0 -> {
                    viewHolder.tvPrice!!.setTextColor(mContext.resources.getColor(R.color.color_FF4444))
                    Glide.with(mContext).load(R.mipmap.clear_jilu).placeholder(R.mipmap.top_logbg).into(viewHolder.imgIcon!!)
                    viewHolder.tvPrice!!.text = "-" + data.amount + "Y"
                }
                1 -> {
                    viewHolder.tvPrice!!.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    Glide.with(mContext).load(R.mipmap.shouyi_jilu).placeholder(R.mipmap.top_logbg).into(viewHolder.imgIcon!!)
                    viewHolder.tvPrice!!.text = "+" + data.amount + "Y"
                }
            }
        }
    }


    /**
     * Views are found once per inflated row, and the !! uses in onBind assume the layout holds
     * every one of these ids.
     */
    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<StockEntity.StockItem>.Holder(itemView) {
        var imgIcon: ImageView?
        var tvTitle: TextView?
        var view: View?
        var tvTime: TextView?
        var tvPrice: TextView?

        init {
            view = itemView.findViewById(R.id.view)
            imgIcon = itemView.findViewById(R.id.imgIcon)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvTime = itemView.findViewById(R.id.tvTime)
            tvPrice = itemView.findViewById(R.id.tvPrice)

        }

    }

}
