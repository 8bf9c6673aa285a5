/*
 * Shows each LogicDetailEntity.ScoreItem as a single text tag. Taps on a tag go to the
 * OnTagClickListener given at construction, along with the tapped row's holder and item.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.LogicDetailEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class SignAdapter(var mContext: Context, var listener: OnTagClickListener) : BaseRecyclerAdapter<LogicDetailEntity.ScoreItem>() {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sign_item, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: LogicDetailEntity.ScoreItem) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvFlow!!.text = data.name
            // The listener is set again on every bind and replaces the one left from the holder's
            // previous item, so a tap always reports the data currently shown.
            viewHolder.tvFlow!!.setOnClickListener {
                notifyTagClick(viewHolder, data)
            }
        }
    }

    /**
     * The owner of the adapter implements this, and it receives both the holder of the tapped row
     * and its item.
     */
    interface OnTagClickListener {
        fun onOperate(vh: ViewHolder, data: LogicDetailEntity.ScoreItem)
    }


    fun notifyTagClick(vh: ViewHolder, data: LogicDetailEntity.ScoreItem) {
        listener?.onOperate(vh,data)
    }

   inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<LogicDetailEntity.ScoreItem>.Holder(itemView) {
        var tvFlow: TextView? = itemView.findViewById(R.id.tvFlow)

    }
}
