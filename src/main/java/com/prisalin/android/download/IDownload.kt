/*
 * Defines the contract between DownloadManager and a concrete downloader: each per-task operation
 * takes the DownloadInfo that identifies the task, while listing, clearing everything, listener
 * registration and release act on the downloader as a whole.
 */
package com.prisalin.android.download

import com.prisalin.android.download.bean.DownloadInfo
import com.prisalin.android.download.listener.DownloadListener
import com.prisalin.android.download.listener.GetDownloadCallback

interface IDownload {
    // 下载
    fun download(downloadInfo: DownloadInfo, listener: DownloadListener?)

    // 取消下载任务并清除记录
    fun cancel(downloadInfo: DownloadInfo)

    // 暂停下载任务
    fun pause(downloadInfo: DownloadInfo)

    // 恢复下载任务
    fun resume(downloadInfo: DownloadInfo, listener: DownloadListener?)

    // 清理下载数据
    fun clearAllCache()

    // 清除缓存
    fun clearCacheByDownloadInfo(downloadInfo: DownloadInfo)

    // 获取下载列表
    fun getDownloadList(callback: GetDownloadCallback)

    // 注册下载监听器
    fun registerGlobalListener(listener: DownloadListener)

    // 取消下载监听器
    fun unRegisterGlobalListener()

    // 释放资源
    fun release()
}
