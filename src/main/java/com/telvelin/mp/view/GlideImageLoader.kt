package com.telvelin.mp.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.devil.library.media.common.ImageLoader

/**
 * Glide-backed ImageLoader that loads s straight into view.
 */
object GlideImageLoader : ImageLoader {
    override fun displayImage(context: Context?, s: String?, view: ImageView?) {
        Glide.with(context!!).load(s).into(view!!)
    }
}
