/*
 * Hands the preview library the single URL that this object wraps.
 */
package com.telvelin.mp.model.bean

import com.previewlibrary.enitity.IThumbViewInfo

/**
 * 大图预览的图片
 */
class ImageViewInfo(private val url: String) : IThumbViewInfo {
    override fun getUrl(): String = url
}
