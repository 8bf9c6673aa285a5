/*
 * Shows MainInfoEntity.ParticleItem entries as article cards. onCreate inflates adapter_hot into a
 * ViewHolder, which finds the rounded cover image and four text views once. onBind then fills
 * those views with the item's picture, title, and view, reply and vote counts. onBind acts only on
 * holders of this ViewHolder type and skips any other.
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
import com.telvelin.mp.model.bean.MainInfoEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MainHotAdapter(var mContext: Context) : BaseRecyclerAdapter<MainInfoEntity.ParticleItem>() {

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewInflate =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_hot, parent, false)
        return ViewHolder(viewInflate)
    }

    /**
     * Looking the views up once here lets a recycled row be rebound without searching its view
     * tree again. A field stays null if adapter_hot has no view with that id.
     */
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
        data: MainInfoEntity.ParticleItem
    ) {
        if (viewHolder is ViewHolder) {
            Glide.with(mContext).load(data.pic).into(viewHolder.imgGood!!)
            viewHolder.tvArtTitle!!.text = data.title
            // Each count is turned into text with toString. The !! calls throw if the matching
            // view was not found in the layout.
            viewHolder.tvLookNum!!.text = data.view_count.toString()
            viewHolder.tvPingNum!!.text = data.reply_count.toString()
            viewHolder.tvZanNum!!.text = data.vote_count.toString()
        }
    }
}
