/*
 * Implements IDownload on one Fetch instance that runs a single download at a time and does not
 * auto start. Each operation rebuilds a Request from the download's url and file path and uses its
 * id, so download, pause, resume and cancel for the same DownloadInfo all reach the same Fetch
 * record. Per-request callbacks go through one shared FetchDownloadListener, while
 * registerGlobalListener keeps at most one GlobalDownloadListener attached. getDownloadList reads
 * Fetch's records, prunes stale ones and returns them newest first.
 */
package com.prisalin.opendoc.download.fetch

import android.content.Context
import com.prisalin.android.download.fetch.FetchDownloadListener
import com.prisalin.android.download.fetch.GlobalDownloadListener
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.prisalin.opendoc.download.DocDownloadManager
import com.prisalin.opendoc.download.IDownload
import com.prisalin.opendoc.download.bean.DownloadBean
import com.prisalin.opendoc.download.bean.DownloadInfo
import com.prisalin.opendoc.download.listener.DownloadListener
import com.prisalin.opendoc.download.listener.GetDownloadCallback
import com.prisalin.opendoc.utils.SystemUtil
import java.io.File
import kotlin.math.max

internal class FetchDownloadImpl : IDownload {

    private var globalListener: GlobalDownloadListener? = null
    private val fetchDownloadListener = FetchDownloadListener()
    /**
     * Declared after fetchDownloadListener because property initializers run in order; declared
     * earlier, initFetch would see that listener still uninitialized.
     */
    private val fetch: Fetch = initFetch()

    private fun initFetch(): Fetch {
        val fetchConfiguration = FetchConfiguration.Builder(SystemUtil.getAppContext())
            .enableRetryOnNetworkGain(true)
            .setDownloadConcurrentLimit(1)
            .setProgressReportingInterval(1000)
            .enableAutoStart(false)
            .build()
        // Calling pauseAll right after creation pauses every queued or running download, so none
        // of them proceeds until resume is called for it.
        return Fetch.getInstance(fetchConfiguration).apply {
            addListener(fetchDownloadListener)
            pauseAll()
        }
    }

    override fun registerGlobalListener(listener: DownloadListener) {
        // Detaches the previous global listener first, so replacing it never leaves two attached.
        this.globalListener?.let {
            fetch.removeListener(it)
        }
        val globalListener = GlobalDownloadListener(fetch, listener)
        this.globalListener = globalListener
        fetch.addListener(globalListener)
    }

    override fun unRegisterGlobalListener() {
        globalListener?.let {
            fetch.removeListener(it)
        }
    }

    override fun download(
        downloadInfo: DownloadInfo,
        listener: DownloadListener?
    ) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.getDownloadFilePath())
        if (listener != null) {
            // Registered before enqueue, so this request's queued and start events already reach
            // the listener.
            fetchDownloadListener.addListener(request, listener)
        }
        fetch.enqueue(request, null, null)
    }

    override fun cancel(downloadInfo: DownloadInfo) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.getDownloadFilePath())
        // A fresh Request with the same url and path has the same id as the one that was enqueued,
        // which is all that delete needs.
        fetch.delete(request.id)
    }

    override fun pause(downloadInfo: DownloadInfo) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.getDownloadFilePath())
        fetch.pause(request.id)
    }

    override fun resume(
        downloadInfo: DownloadInfo,
        listener: DownloadListener?
    ) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.getDownloadFilePath())
        if (listener != null) {
            fetchDownloadListener.addListener(request, listener)
        }
        fetch.resume(request.id)
    }

    override fun clearAllCache(dirPath: String) {
        fetch.deleteAll()
    }

    override fun clearCacheByUrl(context: Context, downloadInfo: DownloadInfo) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.getDownloadFilePath())
        fetch.delete(request.id)
    }

    override fun getDownloadList(callback: GetDownloadCallback) {
        val downloadBeans = mutableListOf<DownloadBean>()
        fetch.getDownloads {
            it.forEach outer@{ download ->
                if (downloadBeans.size > 100) return@outer
                val file = File(download.file)
                if (download.status == Status.COMPLETED) {
                    // Completed entries whose file is gone are dropped from the database
                    if (!File(download.file).exists()) {
                        fetch.remove(download.id)
                        return@outer
                    }
                } else if (download.status == Status.PAUSED) {
                    // A timeout of zero or less turns expiry off. Otherwise a paused record older
                    // than the timeout is deleted and skipped; for example, one created 3 hours
                    // ago with a 2 hour timeout.
                    if (DocDownloadManager.downloadExpireTimeout > 0) {
                        if (System.currentTimeMillis() - download.created > DocDownloadManager.downloadExpireTimeout) {
                            fetch.delete(download.id)
                            return@outer
                        }
                    }
                }
                downloadBeans.add(
                    DownloadBean(
                        url = download.url,
                        name = file.name,
                        filePath = download.file,
                        size = max(0L, if (file.exists()) file.length() else download.total),
                        progress = max(0, download.progress),
                        status = mapToStatus(download.status),
                        created = download.created
                    )
                )
            }
            if (downloadBeans.size > 1) {
                // Newest first by creation time.
                downloadBeans.sortByDescending { it.created }
            }
            callback.onGetDownload(downloadBeans)
        }
    }

    /**
     * Maps Fetch's Status to the module's integer codes. Every Status value is listed, so the when
     * needs no else. ADDED and QUEUED share 3, while cancelled, removed, failed and deleted all
     * share 4.
     */
    private fun mapToStatus(status: Status): Int {
        return when (status) {
            Status.NONE -> 0
            Status.ADDED, Status.QUEUED -> 3
            Status.DOWNLOADING -> 5
            Status.COMPLETED -> 1
            Status.PAUSED -> 2
            Status.CANCELLED,
            Status.REMOVED,
            Status.FAILED,
            Status.DELETED -> 4
        }
    }
}
