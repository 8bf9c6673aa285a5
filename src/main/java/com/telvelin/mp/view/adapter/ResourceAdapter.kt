/*
 * Renders ResourceEntity.ResourceItem cards with a Glide-loaded picture and a title, and sizes the
 * picture and the download icon from the screen width. Tapping an item's download icon passes that
 * item to callBack, and the icon appears only for items whose isShowDown is set.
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
import com.telvelin.mp.model.bean.ResourceEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ResourceAdapter(var mContext: Context,var callBack:(data: ResourceEntity.ResourceItem)->Unit)
    : BaseRecyclerAdapter<ResourceEntity.ResourceItem>() {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_resource,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: ResourceEntity.ResourceItem) {
        if(viewHolder is ViewHolder){
            val params = viewHolder.imgGood.getLayoutParams() as RelativeLayout.LayoutParams
            val paramsDown = viewHolder.imgDownload.getLayoutParams() as RelativeLayout.LayoutParams
            // The integer steps run left to right. On a 1080-pixel-wide screen, (1080 - 120) / 2 =
            // 480, then / 4 = 120, then * 3 = 360. Both views get a height of three quarters of
            // half the width left after 120 pixels are removed.
            params.height = (ScreenUtils.getScreenWidth() - 120) / 2 / 4 * 3
            paramsDown.height = (ScreenUtils.getScreenWidth() - 120) / 2 / 4 * 3
            Glide.with(mContext).load(data.pic_url).into(viewHolder.imgGood)
            viewHolder.tvTitle.setText(data.title)
            // Each bind replaces this listener, so a recycled card forwards the item it currently
            // shows.
            viewHolder.imgDownload.setOnClickListener {
                callBack.invoke(data)
            }
            // Visibility is set in both cases so that a recycled card does not keep the icon state
            // of its previous item.
            if(data.isShowDown){
                viewHolder.imgDownload.visibility = View.VISIBLE
            }else{
                viewHolder.imgDownload.visibility = View.GONE
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<ResourceEntity.ResourceItem>.Holder(itemView) {
        var imgGood = itemView.findViewById<CustomRoundAngleImageView>(R.id.imgGood)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var imgDownload = itemView.findViewById<ImageView>(R.id.imgDownload)
    }
}
