/*
 * Shows StudyEntity.StudyItem entries as rows with a Glide-loaded picture, title, view count,
 * reply count and author. onCreate inflates adapter_studycz into a ViewHolder that finds its views
 * once. onBind copies one item into them and hides the reply count unless is_comments is 1.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.StudyEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class StudyCZAdapter(var mContext: Context) : BaseRecyclerAdapter<StudyEntity.StudyItem>() {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_studycz, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: StudyEntity.StudyItem) {
        if (viewHolder is ViewHolder) {
            Glide.with(mContext).load(data.pic_url).into(viewHolder.imgStudy!!)
            viewHolder.tvTitle!!.text = data.title
            viewHolder.tvBFNum!!.text = data.view_num
            viewHolder.tvTlNum!!.text = data.reply_num
            viewHolder.tvAuthor!!.text = data.author
            // Only the value 1 shows the reply count, and 0 or any other value hides it. The text
            // is still set above, and both visibilities are assigned so a reused holder never
            // keeps the previous item's state.
            viewHolder.tvTlNum!!.visibility = if (data.is_comments == 1) View.VISIBLE else View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<StudyEntity.StudyItem>.Holder(itemView) {
        var imgStudy: ImageView? = itemView.findViewById(R.id.imgStudy)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        var tvBFNum: TextView? = itemView.findViewById(R.id.tvBFNum)
        var tvAuthor: TextView? = itemView.findViewById(R.id.tvAuthor)
        var tvTlNum: TextView? = itemView.findViewById(R.id.tvTlNum)
    }
}
