/*
 * Returns the mp folder under the app's external Pictures directory, creating any missing
 * directories first.
 */
package com.telvelin.mp.api.utils

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtil {
    fun getImageDir(ctx: Context): File =
        File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mp").apply { mkdirs() }
}
