/*
 * Base DownloadListener whose pause, resume and waiting callbacks only log a message. Subclasses
 * need only implement the progress, success and failure callbacks.
 */
package com.prisalin.android.download.listener

import com.prisalin.android.download.utils.SdkLog

abstract class SimpleDownloadListener : DownloadListener {
    override fun onPaused(url: String, progress: Int) {
        SdkLog.logI("SimpleDownloadListener: $url onPaused ")
    }

    override fun onResumed(url: String) {
        SdkLog.logI("SimpleDownloadListener: $url onResumed ")

    }

    override fun onWaiting(url: String) {
        SdkLog.logI("SimpleDownloadListener: $url onWaiting ")

    }
}
