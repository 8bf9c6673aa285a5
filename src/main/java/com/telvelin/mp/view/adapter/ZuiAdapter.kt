/*
 * Renders a list of strings, each parsed as HTML, into the tvTsItem text view of the adapter_zui
 * layout. onCreate inflates the rows and onBind sets the text.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ZuiAdapter(var mContext: Context) : BaseRecyclerAdapter<String>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_zui, parent, false))
    }

    /**
     * Position i is unused, so each row depends only on its string.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: String) {
        if (viewHolder is ViewHolder) {
            // The text is parsed as HTML, so tags render as styling and entities such as &amp; are
            // decoded before display.
            viewHolder.tvTsItem!!.text = Html.fromHtml(data)
        }
    }

    /**
     * tvTsItem is looked up once when the row is inflated and reused on every rebind.
     */
    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<String>.Holder(itemView) {
        var tvTsItem: TextView?

        init {
            tvTsItem = itemView.findViewById(R.id.tvTsItem)
        }

    }

}
