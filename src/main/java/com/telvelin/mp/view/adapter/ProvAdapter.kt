/*
 * Renders per-province rows: onBind writes each ProvEntity's province, count and percent into
 * three text views and shows a divider under every row except the final one. The divider id comes
 * from the media library's R class, imported as MediaR, so adapter_prov must hold a view with that
 * id.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.devil.library.media.R as MediaR
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.ProvEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ProvAdapter(var mContext: Context) : BaseRecyclerAdapter<ProvEntity>() {
    override fun onCreate(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_prov, parent, false))
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        data: ProvEntity
    ) {
        // With 5 items, position 4 gives 5 == 4 + 1 and hides the divider, while positions 0 to 3
        // show it; datas!! throws if the base adapter holds no list.
        if (viewHolder is ViewHolder) {
            viewHolder.tvProvince!!.text = data.province
            viewHolder.tvRegNum!!.text = data.count
            viewHolder.tvRegUp!!.text = data.percent
            // hide the divider below the last row
            viewHolder.viewLine!!.visibility = if (datas!!.size != position + 1) View.VISIBLE else View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<ProvEntity>.Holder(itemView) {
        var tvProvince: TextView? = itemView.findViewById(R.id.tvProvince)
        var tvRegNum: TextView? = itemView.findViewById(R.id.tvRegNum)
        var tvRegUp: TextView? = itemView.findViewById(R.id.tvRegUp)
        var viewLine: View? = itemView.findViewById(MediaR.id.viewLine)
    }
}
