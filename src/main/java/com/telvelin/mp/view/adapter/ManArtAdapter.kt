/*
 * Shows ManArtEntity.ManArtItem entries as article cards laid out by adapter_manart. onCreate
 * inflates the row, and its ViewHolder looks up the rounded cover image and four text views.
 * onBind loads pic_url through Glide, writes the title and the view, reply and vote counts, and
 * decides whether the reply count is shown.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomRoundAngleImageView
import com.telvelin.mp.model.bean.ManArtEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ManArtAdapter(var mContext: Context) : BaseRecyclerAdapter<ManArtEntity.ManArtItem>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var viewInflate =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_manart, parent, false)
        return ViewHolder(viewInflate)
    }

    inner class ViewHolder(viewInflate: View) : Holder(viewInflate) {
        var tvArtTitle: TextView?
        var tvLookNum: TextView?
        var tvPingNum: TextView?
        var imgGood: CustomRoundAngleImageView?
        var tvZanNum: TextView?

        init {
            imgGood = itemView.findViewById(R.id.imgGood)
            tvArtTitle = itemView.findViewById(R.id.tvArtTitle)
            tvLookNum = itemView.findViewById(R.id.tvLookNum)
            tvPingNum = itemView.findViewById(R.id.tvPingNum)
            tvZanNum = itemView.findViewById(R.id.tvZanNum)
        }
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        data: ManArtEntity.ManArtItem
    ) {
        if (viewHolder is ViewHolder) {
            Glide.with(mContext).load(data.pic_url).into(viewHolder.imgGood!!)
            viewHolder.tvArtTitle!!.text = data.title
            viewHolder.tvLookNum!!.text = data.view_num.toString()
            viewHolder.tvPingNum!!.text = data.reply_num.toString()
            viewHolder.tvZanNum!!.text = data.vote_num.toString()
            // Visibility is set on every bind, in both directions, because rows are recycled. A
            // holder that last showed an item with is_comments 0 would otherwise keep its reply
            // count hidden. Only the value 1 shows it; 0, 2 or any other value hides it.
            viewHolder.tvPingNum!!.visibility =
                if (data.is_comments == 1) View.VISIBLE else View.GONE
        }
    }
}
