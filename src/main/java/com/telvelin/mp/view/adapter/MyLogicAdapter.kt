/*
 * Binds MyLogicItem entries to rows of a RecyclerView. onCreate inflates adapter_mylogic into a
 * ViewHolder that looks up its views once, and onBind fills them with a Glide-loaded image, title,
 * creation time and vote count. The delete button shows only for items flagged isShowDown, and
 * tapping it hands the bound item to the owner's callBack.
 */
package com.telvelin.mp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.telvelin.mp.R
import com.telvelin.mp.api.widget.CustomRoundAngleImageView
import com.telvelin.mp.model.bean.MyLogicEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class MyLogicAdapter(
    var mContext: Context,
    var callBack: (MyLogicEntity.MyLogicItem) -> Unit
) : BaseRecyclerAdapter<MyLogicEntity.MyLogicItem>() {
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mylogic, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, position: Int, data: MyLogicEntity.MyLogicItem) {
        if (viewHolder is ViewHolder) {
            val imgParams = viewHolder.imgGood!!.layoutParams as RelativeLayout.LayoutParams
            val deleteParams = viewHolder.imgDelete!!.layoutParams as RelativeLayout.LayoutParams
            // Both heights come from the screen width using integer steps: a 1080 px screen gives
            // (1080 - 120) / 2 = 480, then / 4 = 120, then * 3 = 360.
            imgParams.height = (ScreenUtils.getScreenWidth() - 120) / 2 / 4 * 3
            deleteParams.height = (ScreenUtils.getScreenWidth() - 120) / 2 / 4 * 3
            Glide.with(mContext).load(data.url).into(viewHolder.imgGood!!)
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            viewHolder.imgDelete!!.setOnClickListener { callBack.invoke(data) }

            viewHolder.tvTitle!!.text = data.title
            viewHolder.tvTime!!.text = data.create_ts
            viewHolder.tvZanNum!!.text = data.vote_num.toString()
            // Visibility is set both ways on each bind, because a recycled holder keeps the
            // visibility of its last item.
            viewHolder.imgDelete!!.visibility = if (data.isShowDown) View.VISIBLE else View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<MyLogicEntity.MyLogicItem>.Holder(itemView) {
        var imgGood: CustomRoundAngleImageView? = itemView.findViewById(R.id.roundImg)
        var imgDelete: ImageView? = itemView.findViewById(R.id.imgDelete)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvLogicTitle)
        var tvTime: TextView? = itemView.findViewById(R.id.tvLogicTime)
        var tvZanNum: TextView? = itemView.findViewById(R.id.tvLogicZanNum)
    }
}
