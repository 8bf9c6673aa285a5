/*
 * Shows each QuestEntity as a tappable text label built from flow_item; a tap passes the row's
 * holder and its entity to the callBack given at construction, so the owner decides what a
 * selection does.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.QuestEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class QuestAdapter(var mContext :Context,var callBack:(holder:QuestAdapter.ViewHolder,data:QuestEntity)->Unit) : BaseRecyclerAdapter<QuestEntity>(){
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.flow_item,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: QuestEntity) {
        if(viewHolder is ViewHolder){
            // The listener is set again on every bind and replaces the earlier one, so a recycled
            // holder reports the entity it now shows.
            viewHolder.tvFlow.setOnClickListener {
                callBack.invoke(viewHolder,data)
            }
            viewHolder.tvFlow.setText(data.name)
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<QuestEntity>.Holder(itemView) {
        var tvFlow = itemView.findViewById<TextView>(R.id.tvFlow)
        var imgOver = itemView.findViewById<ImageView>(R.id.imgOver)
    }
}
