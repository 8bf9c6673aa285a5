package com.telvelin.mp.api.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Cache size and cache clearing for the settings screen.
 */
object DataCleanManager {

    /**
     * Total size of the files under dir, e.g. "12.3KB", "4.5MB".
     */
    fun getCacheSize(dir: File): String {
        val kb = folderSize(dir) / 1024.0
        return when {
            kb < 1024 -> String.format("%.1fKB", kb)
            kb < 1024 * 1024 -> String.format("%.1fMB", kb / 1024)
            else -> String.format("%.1fGB", kb / 1024 / 1024)
        }
    }

    /**
     * Deletes the contents of the internal cache and, when mounted, the external cache.
     */
    fun clearAllCache(ctx: Context) {
        ctx.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            ctx.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun folderSize(f: File): Long =
        if (f.isDirectory) f.listFiles()?.sumOf { folderSize(it) } ?: 0L else f.length()
}
