/*
 * Contract for the download backend that DocDownloadManager delegates to. Each per-file call
 * receives a DownloadInfo whose filePath is already set to the target folder, while clearAllCache
 * takes the folder path itself.
 */
package com.prisalin.opendoc.download

import android.content.Context
import com.prisalin.opendoc.download.bean.DownloadInfo
import com.prisalin.opendoc.download.listener.DownloadListener
import com.prisalin.opendoc.download.listener.GetDownloadCallback

interface IDownload {
    fun download(downloadInfo: DownloadInfo, listener: DownloadListener?)
    fun pause(downloadInfo: DownloadInfo)
    fun cancel(downloadInfo: DownloadInfo)
    fun resume(downloadInfo: DownloadInfo, listener: DownloadListener?)

    fun clearAllCache(dirPath: String)
    fun clearCacheByUrl(context: Context, downloadInfo: DownloadInfo)

    fun getDownloadList(callback: GetDownloadCallback)

    /**
     * 设置全局下载监听
     */
    fun registerGlobalListener(listener: DownloadListener)

    /**
     * 注销全局下载监听
     */
    fun unRegisterGlobalListener()
}
