/*
 * Routes Fetch download events to listeners registered per request, keyed by the integer download
 * id. addListener appends under the Request's id, and each handler looks up the list for the
 * Download's id and forwards a mapped callback to every non-null entry. Completion, error and
 * deletion drop the id's list, so later events for that id reach nobody until listeners are added
 * again. Pause, progress, queue, resume and start events leave the list in place.
 */
package com.prisalin.android.download.fetch

import android.util.SparseArray
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.prisalin.android.download.listener.DownloadListener

internal class FetchDownloadListener : FetchListener {

    /**
     * SparseArray.get returns null for an absent id, and every handler turns that into an empty
     * list, so events for downloads with no registered listener do nothing.
     */
    private val callbackMap = SparseArray<MutableList<DownloadListener?>>()

    fun addListener(request: Request, listener: DownloadListener) {
        // Appends rather than replaces, so registering the same listener twice for one request
        // (for example in download and then resume) calls it twice per event.
        val list = callbackMap[request.id]?: mutableListOf()
        list.add(listener)
        callbackMap.put(request.id, list)
    }

    override fun onAdded(download: Download) {
    }

    override fun onCancelled(download: Download) {
    }

    override fun onCompleted(download: Download) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            it?.onDownloadSuccess(download.url, download.file)
        }
        // Removed after notifying, so the finished download's listeners are not kept.
        callbackMap.remove(ids)
    }

    override fun onDeleted(download: Download) {
        callbackMap.remove(download.id)
    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            // Joins Fetch's numeric error value with the throwable's message, which prints as null
            // when no throwable is given.
            it?.onDownloadFailed(download.url, "errorCode: ${error.value}  message: ${throwable?.message}")
        }
        callbackMap.remove(ids)
    }

    override fun onPaused(download: Download) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            it?.onPaused(download.url, download.progress)
        }
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            it?.onDownloading(download.url, download.progress)
        }
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            it?.onWaiting(download.url)
        }
    }

    override fun onRemoved(download: Download) {
    }

    override fun onResumed(download: Download) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            it?.onResumed(download.url)
        }
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {
        val ids = download.id
        val listenerList = callbackMap[ids] ?: mutableListOf()
        listenerList.forEach {
            it?.onDownloading(download.url, download.progress)
        }
    }

    override fun onWaitingNetwork(download: Download) {
    }
}
