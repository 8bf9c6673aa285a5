/*
 * Binds MainInfoEntity.FocusItem entries to simple rows. onCreate inflates adapter_mht into a
 * ViewHolder that keeps its tvTitle view, and onBind writes the item's title into it.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MainHtAdapter(var mContext: Context) : BaseRecyclerAdapter<MainInfoEntity.FocusItem>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewInflate =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_mht, parent, false)
        return ViewHolder(viewInflate)
    }

    inner class ViewHolder(viewInflate: View) : Holder(viewInflate) {
        var tvTitle: TextView?

        init {

            tvTitle = itemView.findViewById(R.id.tvTitle)
        }
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, position: Int, data: MainInfoEntity.FocusItem) {
        // Holders not created by this adapter's onCreate are left untouched. tvTitle!! throws if
        // adapter_mht has no view with that id.
        if (viewHolder is ViewHolder) {
            viewHolder.tvTitle!!.text = data.title
        }
    }
}
