package com.prisalin.android.download.listener

/**
 * Callbacks identify each task by its url; onPaused also reports the progress reached at the
 * moment of pausing.
 */
interface DownloadListener {
    fun onDownloading(url: String, progress: Int)
    fun onDownloadSuccess(url: String, filePath: String)
    fun onDownloadFailed(url: String, error: String)
    /**
     * 下载任务暂停回调
     *
     * @param url 下载任务
     * @param progress 当前下载进度
     */
    fun onPaused(url: String, progress: Int)

    /**
     * 下载任务恢复执行回调
     *
     * @param url 下载任务
     */
    fun onResumed(url: String)

    /**
     * 下载任务进入等待队列回调
     *
     * @param url 下载任务
     */
    fun onWaiting(url: String)
}
