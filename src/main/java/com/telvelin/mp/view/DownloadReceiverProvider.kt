/*
 * Function object that builds a fresh DownloadReceiver on every invocation.
 */
package com.telvelin.mp.view

import com.telvelin.mp.push.DownloadReceiver

object DownloadReceiverProvider: () -> DownloadReceiver {
    override fun invoke(): DownloadReceiver {
        return DownloadReceiver()
    }
}
