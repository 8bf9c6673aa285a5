/*
 * Renders ScoreItem entries as selectable labels from mysign_item and forwards each tap to
 * callBack along with the tapped holder. The adapter only mirrors isSelect onto the label and
 * never changes it itself. A change in selection appears only after the caller updates the data
 * and rebinds.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MyLogicEntity.ScoreItem
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class LogicScoreAdapter(var mContext:Context,var callBack : (view:LogicScoreAdapter.ViewHolder,data:ScoreItem)->Unit) :BaseRecyclerAdapter<ScoreItem>(){
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mysign_item, parent,false)
        return ViewHolder(view)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, i: Int, data: ScoreItem) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvFlow!!.text = data.name
            // The listener is replaced on every bind, so a recycled row always reports its current
            // item.
            viewHolder.tvFlow!!.setOnClickListener {
                callBack(viewHolder, data)
            }
            viewHolder.tvFlow!!.isSelected = data.isSelect
           // only the last item shows this view
           viewHolder.view!!.visibility = if (i == datas!!.size - 1) View.VISIBLE else View.GONE
    }
    }
    inner class ViewHolder(itemView: View) :Holder(itemView) {
        var tvFlow: TextView? = itemView.findViewById(R.id.tvFlow)
        var view: View? = itemView.findViewById(R.id.view)
    }
}
