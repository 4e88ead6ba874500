/*
 * Redeclares six callbacks of the inherited download listener as abstract members, each keyed by
 * the download URL.
 */
package com.prisalin.opendoc.download.listener

interface DownloadListener : com.prisalin.android.download.listener.DownloadListener {

    override fun onWaiting(url: String)

    override fun onDownloading(url: String, progress: Int)

    override fun onPaused(url: String, progress: Int)

    override fun onResumed(url: String)

    override fun onDownloadFailed(url: String, error: String)

    override fun onDownloadSuccess(url: String, filePath: String)
}
