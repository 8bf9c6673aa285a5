/*
 * Lists MsgEntity.MsgItem messages. onCreate inflates adapter_msgitem into a ViewHolder, and
 * onBind shows the message content as the title and create_ts as the time, then marks unread
 * state. An item counts as unread only when is_read is 0, which shows the dot and colours the
 * title color_333333. Every other value hides the dot and uses color_AAAAAA.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.MsgEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MsgAdapter(var mContext: Context) : BaseRecyclerAdapter<MsgEntity.MsgItem>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewInflate =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_msgitem, parent, false)
        return ViewHolder(viewInflate)
    }

    inner class ViewHolder(viewInflate: View) : Holder(viewInflate) {
        var msgTitle: TextView?
        var msgTime: TextView?
        var msgDetail: TextView?
        var viewDot: View?

        init {
            msgTitle = itemView.findViewById(R.id.msgTitle)
            msgTime = itemView.findViewById(R.id.msgTime)
            msgDetail = itemView.findViewById(R.id.msgDetail)
            viewDot = itemView.findViewById(R.id.viewDot)
        }
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        data: MsgEntity.MsgItem
    ) {
        if (viewHolder is ViewHolder) {
            viewHolder.msgTitle!!.text = data.content
            viewHolder.msgTime!!.text = data.create_ts
            // Both the dot and the text colour are reset on every bind. Without that, a recycled
            // row from an unread message would carry its marking over to a read one.
            viewHolder.viewDot!!.visibility =
                if (data.is_read == 0) View.VISIBLE else View.GONE
            viewHolder.msgTitle!!.setTextColor(
                if (data.is_read == 0) mContext.getResources().getColor(R.color.color_333333) else
                    mContext.getResources().getColor(R.color.color_AAAAAA)
            )
        }
    }
}
