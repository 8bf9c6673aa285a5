/*
 * Shows ScoreDataItem entries as name and value pairs. onCreate inflates adapter_mylogicsign into
 * a ViewHolder holding two text views, and onBind copies each item's name and value into them;
 * rows take no clicks.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.telvelin.mp.model.contract.MyLogicDetailEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MyLogicSignAdapter(
    var mContext: Context
) : BaseRecyclerAdapter<MyLogicDetailEntity.ScoreData.ScoreDataItem>() {
    override fun onCreate(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_mylogicsign, parent, false)
        )
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        data: MyLogicDetailEntity.ScoreData.ScoreDataItem
    ) {
        // Holders of any other type are left untouched, and the !! asserts throw if the layout
        // lacks either id.
        if (viewHolder is ViewHolder) {
            viewHolder.tvSignName!!.text = data.name
            viewHolder.tvSignNum!!.text = data.value
        }
    }


    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<MyLogicDetailEntity.ScoreData.ScoreDataItem>.Holder(itemView) {
        var tvSignName: TextView? = itemView.findViewById(R.id.tvSignName)
        var tvSignNum: TextView? = itemView.findViewById(R.id.tvSignNum)
    }
}
