package com.telvelin.mp.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.devil.library.media.common.ImageLoader

/**
 * Glide-backed ImageLoader that loads url straight into view.
 */
object GlideImageLoader : ImageLoader {
    override fun displayImage(context: Context?, url: String?, view: ImageView?) {
        Glide.with(context!!).load(url).into(view!!)
    }
}
