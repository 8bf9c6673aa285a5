/*
 * Shows a list of AgeEntity rows: onCreate inflates adapter_age into a ViewHolder that looks up
 * its three views once, and onBind copies an entry's age and count into the two text views and
 * shows or hides the divider by the row's position.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvelin.mp.R
import com.telvelin.mp.model.bean.AgeEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class AgeAdapter(var mContext: Context) : BaseRecyclerAdapter<AgeEntity>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_age, parent, false))
    }

    /**
     * With five items, only i = 4 gives datas.size == i + 1, so only that row hides viewLine; the
     * check reads datas, which must be non-null here or the !! throws.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: AgeEntity) {
        if (viewHolder is ViewHolder) {
            viewHolder.tvProvince!!.text = data.age
            viewHolder.tvRegNum!!.text = data.count
            // the divider line is hidden for the last item
            viewHolder.viewLine!!.visibility = if (datas!!.size == i + 1) View.GONE else View.VISIBLE
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {
        var tvProvince: TextView?
        var tvRegNum: TextView?
        var viewLine: View?

        init {
            tvProvince = itemView.findViewById(R.id.tvProvince)
            tvRegNum = itemView.findViewById(R.id.tvRegNum)
            viewLine = itemView.findViewById(com.devil.library.media.R.id.viewLine)
        }
    }
}
