/*
 * Lists BookEntity items, each row showing a cover, title, author and intro plus two actions
 * reported through the callBack lambda. onCreate inflates adapter_book into a ViewHolder that
 * looks up its views once; onBind loads the cover with Glide, fills the texts and sets both click
 * listeners. The holder also keeps the Glide target of its last cover load, which onBind clears
 * before it starts the next one.
 */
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
 * callBack receives an action code and the row's item: 0 comes from tvLineRead and 1 from
 * tvDownLoad.
 */
class BookAdapter(var mContext: Context, var callBack:  (Int, BookEntity) -> Unit) : BaseRecyclerAdapter<BookEntity>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_book, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, i: Int, data: BookEntity) {
        if (viewHolder is ViewHolder) {
            // The loaded drawable is set as the view's background, not its image, so it is
            // stretched to the view's bounds and the ImageView scaleType does not apply. The
            // holder's earlier load is cleared first, so it can't land on the row it now shows.
            Glide.with(mContext).clear(viewHolder.target)
            // Keeping the target on the holder lets this holder's next bind cancel this load; on
            // the holder's first bind the field is still null.
            viewHolder.target = Glide.with(mContext).load(data.pic_url).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    viewHolder.imgBook!!.background = resource
                }
            })
            viewHolder.tvBookName!!.text = data.title
            viewHolder.tvZZ!!.text = data.author
            viewHolder.tvMs!!.text = data.intro
            // Both listeners are set again on every bind, replacing those of the item the holder
            // showed before, so a click always reports the data of the row now on screen.
            viewHolder.tvLineRead!!.setOnClickListener {
                callBack.invoke(0, data)
            }
            viewHolder.tvDownLoad!!.setOnClickListener {
                callBack.invoke(1, data)
            }
        }
    }

    inner class ViewHolder(itemView: View) : Holder(itemView) {
        var imgBook: ImageView?
        var tvBookName: TextView?
        var tvZZ: TextView?
        var tvMs: TextView?
        var tvLineRead: TextView?
        var tvDownLoad: TextView?
        var target: SimpleTarget<Drawable>? = null
        init {
            imgBook = itemView.findViewById(R.id.imgBook)
            tvBookName = itemView.findViewById(R.id.tvBookName)
            tvZZ = itemView.findViewById(R.id.tvZZ)
            tvMs = itemView.findViewById(R.id.tvMs)
            tvLineRead = itemView.findViewById(R.id.tvLineRead)
            tvDownLoad = itemView.findViewById(R.id.tvDownLoad)
        }
    }
}
