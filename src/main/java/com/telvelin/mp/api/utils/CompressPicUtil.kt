package com.telvelin.mp.api.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/**
 * Compresses images to JPEG files of at most 5 MB in the cache directory.
 */
object CompressPicUtil {
    private const val MAX_BYTES = 5 * 1024 * 1024

    interface CompressPicListener {
        fun onStart()
        fun onSuccess(file: File)
        fun onError(e: Throwable?)
    }

    /**
     * Runs on the calling thread: onStart once, then onSuccess or onError for each path in order.
     */
    fun compressPic5m(ctx: Context, paths: ArrayList<String>?, listener: CompressPicListener) {
        listener.onStart()
        paths?.forEachIndexed { i, path ->
            try {
                val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("cannot decode $path")
                val out = ByteArrayOutputStream()
                var quality = 100
                do {
                    out.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    quality -= 10
                } while (out.size() > MAX_BYTES && quality > 0)
                val file = File(ctx.cacheDir, "compress_${System.currentTimeMillis()}_$i.jpg")
                file.writeBytes(out.toByteArray())
                listener.onSuccess(file)
            } catch (e: Exception) {
                listener.onError(e)
            }
        }
    }
}
