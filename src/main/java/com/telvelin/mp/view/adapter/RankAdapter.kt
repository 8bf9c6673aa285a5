/*
 * Lists RankEntity.Item rows, each with a name, a count and a divider line, and hides the divider
 * under the final row so the list does not end on a separator.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.RankEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class RankAdapter(var mContext: Context) : BaseRecyclerAdapter<RankEntity.Item>() {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_age,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: RankEntity.Item) {
        if(viewHolder is ViewHolder){
            viewHolder.tvProvince.setText(data.name)
            viewHolder.tvRegNum.setText(data.num)
            // This is true only for the last item. With 5 items, position 4 gives 5 == 5 and the
            // line is hidden, while positions 0 to 3 show it.
            val blnShow = datas.size == position + 1
            // Both branches set visibility because holders are recycled. A row reused from the
            // last position would otherwise keep its hidden line.
            if(blnShow){
                viewHolder.viewLine.visibility = View.GONE
            }else{
                viewHolder.viewLine.visibility = View.VISIBLE
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<RankEntity.Item>.Holder(itemView) {
        var tvProvince = itemView.findViewById<TextView>(R.id.tvProvince)
        var tvRegNum = itemView.findViewById<TextView>(R.id.tvRegNum)
        var viewLine = itemView.findViewById<View>(com.devil.library.media.R.id.viewLine)
    }
}
