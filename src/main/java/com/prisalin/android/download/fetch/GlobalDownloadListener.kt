/*
 * Forwards every Fetch download event to a single DownloadListener, whatever the download's id,
 * with no per-request bookkeeping. Callbacks pass the url plus the file, the progress or an error
 * string, as FetchDownloadListener does. Added, cancelled, deleted, removed, block-update and
 * network-wait events are ignored.
 */
package com.prisalin.android.download.fetch

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock
import com.prisalin.android.download.listener.DownloadListener

internal class GlobalDownloadListener(
    private val fetch: Fetch,
    private val downloadListener: DownloadListener
) : FetchListener {

    override fun onAdded(download: Download) {
    }

    override fun onCancelled(download: Download) {
    }

    override fun onCompleted(download: Download) {
        downloadListener.onDownloadSuccess(download.url, download.file)
    }

    override fun onDeleted(download: Download) {
    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        // The message format matches the per-request listener: the error code value and the
        // throwable message, or null if there is no throwable.
        downloadListener.onDownloadFailed(download.url, "errorCode: ${error.value}  message: ${throwable?.message}")
    }

    override fun onPaused(download: Download) {
        downloadListener.onPaused(download.url, download.progress)
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        downloadListener.onDownloading(download.url, download.progress)
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        downloadListener.onWaiting(download.url)
    }

    override fun onRemoved(download: Download) {
    }

    override fun onResumed(download: Download) {
        downloadListener.onResumed(download.url)
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {
        // A start is reported as downloading with the current progress, like onProgress, so the
        // listener gets no separate start event.
        downloadListener.onDownloading(download.url, download.progress)
    }

    override fun onWaitingNetwork(download: Download) {
    }
}
