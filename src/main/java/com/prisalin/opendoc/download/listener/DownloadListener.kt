package com.prisalin.opendoc.download.listener

/**
 * Every callback carries the download url, so one listener can follow several downloads.
 */
interface DownloadListener {

    fun onWaiting(url: String)

    fun onDownloading(url: String, progress: Int)

    fun onPaused(url: String, progress: Int)

    fun onResumed(url: String)

    fun onDownloadFailed(url: String, error: String)

    fun onDownloadSuccess(url: String, filePath: String)
}
