/*
 * Shows each place name as a plain padded text row, coloured with the highlight colour when its
 * text equals the selected name and with the regular colour otherwise. setSelectCity stores the
 * name and redraws every row, so the highlight moves at once. With duplicate names, every matching
 * row is highlighted.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

/**
 * One row per place name in the address popup; the name given to setSelectCity is highlighted.
 */
class CXPublishAddressAdapter(var mContext: Context) : BaseRecyclerAdapter<String>() {
    private var selectCity = ""

    fun setSelectCity(name: String) {
        selectCity = name
        notifyDataSetChanged()
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val tv = TextView(mContext)
        tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Padding is given in pixels, not dp.
        tv.setPadding(45, 30, 45, 30)
        tv.textSize = 15f
        return ViewHolder(tv)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: String?) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvName.text = data
            // A null row value never equals the stored name, so it gets the regular colour.
            viewHolder.tvName.setTextColor(ContextCompat.getColor(mContext, if (data == selectCity) R.color.color_DB6C51 else R.color.color_333333))
        }
    }

    inner class ViewHolder(val tvName: TextView) : Holder(tvName)
}
