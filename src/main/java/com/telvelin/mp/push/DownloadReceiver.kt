/*
 * Shows a toast for every download-complete broadcast it receives, without checking which download
 * finished; broadcasts with other actions are ignored.
 */
package com.telvelin.mp.push

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sylaren.baseui.utils.ToastUtil

/**
 * Reports the end of a DownloadHelper download.
 */
class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            ToastUtil(context, "下载完成").show()
        }
    }
}
