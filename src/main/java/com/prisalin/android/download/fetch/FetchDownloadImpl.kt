/*
 * Implements IDownload on the Fetch library, with one Fetch instance configured for the given
 * namespace. Each per-task call rebuilds a Request from the DownloadInfo URL and file path.
 * Because Fetch derives a request id from those two values, the rebuilt id addresses the task
 * enqueued earlier. Per-request listeners go into a shared FetchDownloadListener, and a single
 * global listener is wrapped in GlobalDownloadListener; both are attached to the Fetch instance.
 * Tasks stored from earlier sessions stay paused after start-up until resume is called.
 */
package com.prisalin.android.download.fetch

import android.content.Context
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.prisalin.android.download.IDownload
import com.prisalin.android.download.bean.DownloadBean
import com.prisalin.android.download.bean.DownloadInfo
import com.prisalin.android.download.listener.DownloadListener
import com.prisalin.android.download.listener.GetDownloadCallback
import java.io.File
import kotlin.math.max

/**
 * 下载器实现
 */
class FetchDownloadImpl constructor(
    context: Context,
    nameSpace: String?, // 任务区分，相当于一个任务Tag
    downloadConcurrentLimit: Int = 1 //同时下载任务个数
) : IDownload {
    /**
     * Must stay declared before fetch: properties initialise in order and initFetch attaches this
     * listener, so it has to exist already.
     */
    private val fetchDownloadListener = FetchDownloadListener()

    private val fetch: Fetch = initFetch(context, nameSpace, downloadConcurrentLimit = downloadConcurrentLimit)

    private var globalListener: GlobalDownloadListener? = null

    // 初始化Fetch
    private fun initFetch(context: Context, nameSpace: String?, downloadConcurrentLimit: Int = 1): Fetch {
        val builder = FetchConfiguration
            .Builder(context)
            .enableRetryOnNetworkGain(true) // 网络恢复后重试
            .setDownloadConcurrentLimit(downloadConcurrentLimit)     // 最大下载数量
            .setProgressReportingInterval(1000) // 下载进度回调事件间隔
            .enableAutoStart(false)
        // Without a name Fetch's default namespace is used, so its stored tasks are shared with
        // any other instance that has none.
        if (!nameSpace.isNullOrEmpty()) {
            builder.setNamespace(nameSpace)
        }
        val fetchConfiguration =
            builder.build()
        val fetchTemp = Fetch.getInstance(fetchConfiguration)
        fetchTemp.addListener(fetchDownloadListener)
        // Together with enableAutoStart(false), this keeps tasks restored from Fetch's database
        // from running on their own.
        fetchTemp.pauseAll()    // 启动时暂停所有下载任务
        return fetchTemp
    }

    // 注册下载监听器
    override fun registerGlobalListener(listener: DownloadListener) {
        // The earlier wrapper is removed first, so only the newest listener stays attached.
        globalListener?.let {
            // The earlier wrapper is detached before a new one is created.
            fetch.removeListener(it)
        }
        globalListener = GlobalDownloadListener(fetch, listener)
        fetch.addListener(globalListener!!)
    }

    // 取消下载监听器
    override fun unRegisterGlobalListener() {
        globalListener?.let {
            fetch.removeListener(it)
        }
    }

    // 释放资源
    override fun release() {
        fetch.close()
    }

    override fun download(downloadInfo: DownloadInfo, listener: DownloadListener?) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.downloadFilePath)
        // The listener is keyed to this request before enqueue, so the first events already find
        // it.
        if (listener != null) {
            fetchDownloadListener.addListener(request, listener)
        }
        // No enqueue callbacks are given; callers hear of progress and results only through the
        // listeners.
        fetch.enqueue(request, null, null)
    }

    override fun cancel(downloadInfo: DownloadInfo) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.downloadFilePath)
        // Fetch delete removes both the task record and the downloaded file.
        fetch.delete(request.id)
    }

    override fun pause(downloadInfo: DownloadInfo) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.downloadFilePath)
        fetch.pause(request.id)
    }

    override fun resume(downloadInfo: DownloadInfo, listener: DownloadListener?) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.downloadFilePath)
        if (listener != null) {
            fetchDownloadListener.addListener(request, listener)
        }
        // Restarts tasks paused either by pause or by the start-up pauseAll.
        fetch.resume(request.id)
    }

    override fun clearAllCache() {
        // Deletes every task, with its file, in this Fetch namespace.
        fetch.deleteAll()
    }

    override fun clearCacheByDownloadInfo(downloadInfo: DownloadInfo) {
        val request = Request(downloadInfo.downloadUrl, downloadInfo.downloadFilePath)
        // Same effect as cancel: the record and the file are both deleted.
        fetch.delete(request.id)
    }

    // 获取下载列表
    override fun getDownloadList(callback: GetDownloadCallback) {
        val localData = mutableListOf<DownloadBean>()
        val illegalDownloads = mutableListOf<Int>() // 无效的下载记录
        // getDownloads answers asynchronously, so the list reaches the caller only through the
        // callback.
        fetch.getDownloads {
            it.forEach { download ->
                val file = File(download.file)
                //如果该任务状态为已完成  并且文件不存在
                if (download.status == Status.COMPLETED && !file.exists()) {
                    // A finished task whose file is gone is left out of the list and deleted
                    // below, so the list shows only tasks that still have a file or are
                    // unfinished.
                    illegalDownloads.add(download.id)
                } else {
                    // Size is the current file length when the file exists, else the total Fetch
                    // recorded; max turns negative values into 0, e.g. a total of -1 is shown as
                    // 0.
                    val downloadSize = if (file.exists()) {
                        file.length()
                    } else {
                        //如果文件不存在 使用任务记录的总大小
                        download.total
                    }
                    localData.add(DownloadBean(
                        url = download.url,
                        fileName = file.name,
                        filePath = download.file,
                        max(downloadSize, 0),
                        max(download.progress, 0),
                        downloadStatus = mapToStatus(download.status),
                        downloadTime = download.created))
                }
            }
            // 去除非法下载任务
            fetch.delete(illegalDownloads)
            // Runs after the invalid records have been passed to delete.
            callback.onGetDownload(localData)
        }
    }

    // 获取下载状态
    private fun mapToStatus(status: Status): Int {
        // Codes: 1 completed, 2 paused, 3 waiting, 4 ended without success, 5 downloading, 0 for
        // any other status; e.g. QUEUED and ADDED both give 3.
        return when (status) {
            Status.ADDED -> 3 // 任务刚刚加入下载任务队列
            Status.QUEUED -> 3 // 任务已添加入下载队列，等待下载
            Status.DOWNLOADING -> 5 //正在下载
            Status.PAUSED -> 2 //下载暂停
            Status.COMPLETED -> 1 //下载完成
            Status.CANCELLED -> 4 //已取消下载
            Status.REMOVED -> 4 //任务已移除
            Status.FAILED -> 4 //下载失败
            Status.DELETED -> 4 //任务已删除
            else -> 0 // 未启动
        }
    }
}
