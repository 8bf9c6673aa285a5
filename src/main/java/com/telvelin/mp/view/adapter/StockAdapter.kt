/*
 * Shows StockEntity.StockItem records as rows with an icon, name, status label, creation time and
 * a signed amount whose sign and colour depend on the item's status. onCreate inflates
 * adapter_stock into a ViewHolder that finds its views once, and onBind copies each item into
 * them.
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

class StockAdapter(var mContext: Context) : BaseRecyclerAdapter<StockEntity.StockItem>() {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_stock, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: StockEntity.StockItem) {
        if (viewHolder is ViewHolder) {
            // Glide shows the huishou_jilu image while the icon loads.
            Glide.with(mContext).load(data.icon).placeholder(R.mipmap.huishou_jilu).into(viewHolder.imgIcon!!)
            // Both visibilities are assigned because holders are reused, so the view hidden for
            // the first row is shown again when that holder binds a later row.
            viewHolder.view!!.visibility = if (position == 0) View.GONE else View.VISIBLE
            viewHolder.tvMs!!.text = data.name
            viewHolder.tvTitle!!.text = data.status_name
            viewHolder.tvTime!!.text = data.create_ts
            // Status 0 shows the amount with a minus sign in color_FF4444, so an amount of 50
            // gives -50Y. Status 1 shows +50Y in color_333333, and any other status leaves
            // tvPrice's text and colour unchanged.
            when (data.status) {
                0 -> {
                    viewHolder.tvPrice!!.setTextColor(mContext.resources.getColor(R.color.color_FF4444))
                    viewHolder.tvPrice!!.text = "-" + data.amount + "Y"
                }
                1 -> {
                    viewHolder.tvPrice!!.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    viewHolder.tvPrice!!.text = "+" + data.amount + "Y"
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<StockEntity.StockItem>.Holder(itemView) {
        var view: View? = itemView.findViewById(R.id.view)
        var imgIcon: ImageView? = itemView.findViewById(R.id.imgIcon)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        var tvMs: TextView? = itemView.findViewById(R.id.tvMs)
        var tvTime: TextView? = itemView.findViewById(R.id.tvTime)
        var tvPrice: TextView? = itemView.findViewById(R.id.tvPrice)
    }
}
