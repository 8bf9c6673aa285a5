package com.telvelin.mp.api.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.sylaren.baseui.utils.ToastUtil

/**
 * Downloads through the system DownloadManager into a public directory; DownloadReceiver reports
 * the completion.
 */
class DownloadHelper {

    /**
     * dirType is one of Environment.DIRECTORY_*; the file lands at that public directory/fileName.
     */
    fun downloadFile(activity: Activity, url: String, fileName: String, dirType: String) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(dirType, fileName)
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        ToastUtil(activity, "开始下载").show()
    }
}
