/*
 * Lists YqFriendEntity.YqFriendItem records in the adapter_yqfriend layout. onCreate inflates a
 * row into ViewHolder, which caches four TextViews. onBind writes the mobile number and
 * registration date, then sets djState from is_book and jhState from status, choosing fixed text
 * and a color for each code.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.YqFriendEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class YqFriendAdapter(var mContext: Context) : BaseRecyclerAdapter<YqFriendEntity.YqFriendItem>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_yqfriend, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: YqFriendEntity.YqFriendItem) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvZh!!.text = data.mobile
            viewHolder.tvRegTime!!.text = data.reg_date
            // An is_book of 1 shows the item's real_name in color_333333, while 0 shows fixed text
            // in color_BBBBBB. Any other value leaves djState as the recycled holder last set it.
            when (data.is_book) {
                0 -> {
                    viewHolder.djState!!.text = "未登记"
                    viewHolder.djState!!.setTextColor(mContext.resources.getColor(R.color.color_BBBBBB))
                }
                1 -> {
                    viewHolder.djState!!.text = data.real_name
                    viewHolder.djState!!.setTextColor(mContext.resources.getColor(R.color.color_333333))
                }
            }
            // Codes 1 to 4 each map to a label and a color, and the labels keep their surrounding
            // spaces as written. Codes outside 1 to 4 leave jhState unchanged from the holder's
            // previous row.
            when (data.status) {
                1 -> {
                    viewHolder.jhState!!.text = "  待激活  "
                    viewHolder.jhState!!.setTextColor(mContext.resources.getColor(R.color.color_DB6C51))
                }
                2 -> {
                    viewHolder.jhState!!.text = "激活成功"
                    viewHolder.jhState!!.setTextColor(mContext.resources.getColor(R.color.color_20B280))
                }

                3 -> {
                    viewHolder.jhState!!.text = "  已失效  "
                    viewHolder.jhState!!.setTextColor(mContext.resources.getColor(R.color.color_BBBBBB))
                }
                4 -> {
                    viewHolder.jhState!!.text = "       --        "
                    viewHolder.jhState!!.setTextColor(mContext.resources.getColor(R.color.color_BBBBBB))
                }
            }
        }
    }


    /**
     * findViewById returns null for an id missing from the layout, and onBind's !! would then
     * throw.
     */
    inner class ViewHolder(item: View) : BaseRecyclerAdapter<YqFriendEntity.YqFriendItem>.Holder(item) {
        var tvZh: TextView?
        var tvRegTime: TextView?
        var djState: TextView?
        var jhState: TextView?

        init {

            tvZh = item.findViewById(R.id.tvZh)
            tvRegTime = item.findViewById(R.id.tvRegTime)
            djState = item.findViewById(R.id.djState)
            jhState = item.findViewById(R.id.jhState)

        }

    }

}
