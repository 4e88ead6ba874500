/*
 * Extends the open callback with download progress, failure and success notifications.
 */
package com.prisalin.opendoc.open

/**
 *  下载文档的回调
 */
interface OpenOnlineCallback : OpenCallback {

    fun onDownloadSuccess(filePath: String)
    fun onDownloading(progress: Int)
    fun onDownloadFailed(error: String)
}
