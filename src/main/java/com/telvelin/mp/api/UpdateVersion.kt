package com.telvelin.mp.api

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Environment
import com.blankj.utilcode.util.SPStaticUtils
import com.telvelin.mp.api.utils.DownloadHelper
import com.telvelin.mp.push.DownloadReceiver

/**
 * Offers a new version and downloads its APK; DownloadReceiver reports its completion.
 */
class UpdateVersion {

    /**
     * isforce "1" shows no cancel button and keeps the dialog open after the download starts.
     * Records FirstUpdate/VersionName so MainActivity offers an optional version only once.
     */
    fun downLoad(activity: Activity, isforce: String, intro: String, downUrl: String, version: String) {
        SPStaticUtils.put("FirstUpdate", 1)
        SPStaticUtils.put("VersionName", version)
        val force = isforce == "1"
        val download = {
            activity.applicationContext.registerReceiver(DownloadReceiver(), IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            DownloadHelper().downloadFile(activity, downUrl, "ManUp_$version.apk", Environment.DIRECTORY_DOWNLOADS)
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 V$version")
            .setMessage(intro)
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ -> download() }
        if (!force) builder.setNegativeButton("以后再说", null)
        val dialog = builder.show()
        if (force) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { download() }
    }
}
