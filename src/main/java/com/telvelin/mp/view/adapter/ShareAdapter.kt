/*
 * Lays out ShareChanEntity channels as tiles, each with an icon resource and a label. Each tile's
 * container is given a width of a quarter of the screen width less a fixed margin, and tiles whose
 * isShow is false are collapsed.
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
import com.telvelin.mp.R
import com.telvelin.mp.model.bean.ShareChanEntity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter

class ShareAdapter(var mContext: Context) : BaseRecyclerAdapter<ShareChanEntity>() {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.share_item,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: ShareChanEntity) {
        if(viewHolder is ViewHolder){
            val params = viewHolder.relative.getLayoutParams() as RelativeLayout.LayoutParams
            // Only a screen exactly 720 pixels wide subtracts 198 before dividing, and every other
            // width subtracts 297. With integer division, 720 gives (720 - 198) / 4 = 130 and 1080
            // gives (1080 - 297) / 4 = 195.
            if(ScreenUtils.getScreenWidth()==720){
                params.width =  (ScreenUtils.getScreenWidth() - 198) / 4
            }else{
                params.width =  (ScreenUtils.getScreenWidth() - 297) / 4
            }

            viewHolder.relative.setLayoutParams(params)
            // data.pic is used as a drawable resource id and set as the background, not loaded
            // like a URL.
            viewHolder.imgItem.setBackgroundResource(data.pic)
            viewHolder.tvItemTitle.setText(data.chanText)
            // GONE is used rather than INVISIBLE, so a hidden tile takes no space. Both branches
            // are set because holders are recycled.
            if(data.isShow){
                viewHolder.relative.visibility = View.VISIBLE
            }else{
                viewHolder.relative.visibility = View.GONE
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerAdapter<ShareChanEntity>.Holder(itemView) {
        var relative = itemView.findViewById<RelativeLayout>(R.id.relative)
        var imgItem = itemView.findViewById<ImageView>(R.id.imgItem)
        var tvItemTitle = itemView.findViewById<TextView>(R.id.tvItemTitle)
    }
}
