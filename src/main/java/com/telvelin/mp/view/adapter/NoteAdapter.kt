package com.telvelin.mp.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.BookEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

/**
 * Shows one book row (cover, title, author, intro) with a download action.
 */
class NoteAdapter(var mContext: Context, var callBack: (BookEntity) -> Unit) : BaseRecyclerAdapter<BookEntity>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_note, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, position: Int, data: BookEntity) {
        if (viewHolder is ViewHolder) {
            // The loaded drawable is set as the view's background, not its image source, so it
            // stretches to the view's bounds. It is only applied when Glide reports the resource
            // ready, after onBind has returned. The holder's earlier load is cleared first, so a
            // late cover can't land on the row it now shows.
            Glide.with(mContext).clear(viewHolder.target)
            viewHolder.target = Glide.with(mContext).load(data.pic_url).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    viewHolder.imgBook!!.background = resource
                }
            })

            viewHolder.tvBookName!!.text = data.title
            viewHolder.tvZZ!!.text = data.author
            viewHolder.tvMs!!.text = data.intro
            // Tapping download passes this row's whole BookEntity to callBack.
            viewHolder.tvDownLoad!!.setOnClickListener { callBack.invoke(data) }
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<BookEntity>.Holder(itemView) {
        var imgBook: ImageView? = itemView.findViewById(R.id.imgBook)
        var tvBookName: TextView? = itemView.findViewById(R.id.tvBookName)
        var tvZZ: TextView? = itemView.findViewById(R.id.tvZZ)
        var tvMs: TextView? = itemView.findViewById(R.id.tvMs)
        var tvDownLoad: TextView? = itemView.findViewById(R.id.tvDownLoad)
        var target: SimpleTarget<Drawable>? = null
    }
}
