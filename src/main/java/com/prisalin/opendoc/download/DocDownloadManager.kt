/*
 * Single entry point for document downloads: each public call turns a URL into a DownloadInfo and
 * hands it to one FetchDownloadImpl backend. The file name comes from the URL's path, or from a
 * query parameter when queryFileNameKey is set, and names containing separators are rejected.
 * Files go to a "docs" folder under the app's download directory. Pause, cancel, resume and cache
 * clearing re-derive the name and folder from the URL, so queryFileNameKey must stay unchanged
 * between those calls.
 */
package com.prisalin.opendoc.download

import android.content.Context
import com.prisalin.opendoc.download.bean.DownloadInfo
import com.prisalin.opendoc.download.fetch.FetchDownloadImpl
import com.prisalin.opendoc.download.listener.DownloadListener
import com.prisalin.opendoc.download.listener.GetDownloadCallback
import com.prisalin.opendoc.utils.SystemUtil
import com.prisalin.opendoc.utils.UrlUtil
import java.io.File

object DocDownloadManager {
    private val download: IDownload = FetchDownloadImpl()

    val applicationContext: Context = SystemUtil.getAppContext()

    /**
     * Kept here as well as in the backend so that name-parse failures, which never reach the
     * backend, are still reported to it.
     */
    var globalDownloadListener: DownloadListener? = null
    var queryFileNameKey: String? = null

    /**
     * 72 * 60 * 60 * 1000 = 259,200,000 milliseconds, that is 72 hours.
     */
    var downloadExpireTimeout: Long = 72 * 60 * 60 * 1000

    /**
     * 下载文件,文件名由getFileName解析,解析失败时回调下载失败
     */
    fun download(
        context: Context,
        fileOnlineUrl: String,
        callback: DownloadListener?,
    ) {
        val fileName = getFileName(fileOnlineUrl)
        // A rejected name is reported to both the caller's callback and the global listener with
        // the same message, and nothing is queued.
        if (fileName.isNullOrEmpty()) {
            callback?.onDownloadFailed(fileOnlineUrl, "文件地址有误,文件名解析错误")
            globalDownloadListener?.onDownloadFailed(fileOnlineUrl, "文件地址有误,文件名解析错误")
            return
        }
        val downloadInfo = DownloadInfo(fileOnlineUrl, fileName)
        fixDownloadPath(downloadInfo, context)
        download.download(downloadInfo, callback)
    }

    /**
     * 解析文件名: 未设置queryFileNameKey时取url的最后一节path, 否则取url中该key对应的query参数
     * @param fileOnlineUrl
     * @return
     */
    private fun getFileName(
        fileOnlineUrl: String
    ): String? {
        val fileName = if (queryFileNameKey.isNullOrEmpty()) {
            UrlUtil.fetchFileNameByPath(fileOnlineUrl)
        } else {
            UrlUtil.fetchFileNameByQuery(fileOnlineUrl, queryFileNameKey)
        }
        // A name like "../x.pdf" or "a/b" fails the check and becomes null, so callers treat it
        // the same as an unparsable URL.
        return if (isPlainFileName(fileName)) fileName else null
    }

    private fun isPlainFileName(fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) {
            return false
        }
        // Rejecting separators, dot entries and NUL keeps File(filePath, fileName) inside the
        // download folder.
        return fileName != "." && fileName != ".." &&
                !fileName.contains('/') && !fileName.contains(File.separatorChar) &&
                !fileName.contains('\u0000')
    }

    /**
     * DownloadInfo.getDownloadFilePath creates an empty file when none exists, so this lookup can
     * leave a zero-length file.
     */
    fun getDownloadFilePath(fileOnlineUrl: String, context: Context): String? {
        val fileName = getFileName(fileOnlineUrl)
        if (fileName.isNullOrEmpty()) {
            return null
        }
        val downloadInfo = DownloadInfo(fileOnlineUrl, fileName)
        fixDownloadPath(downloadInfo, context)
        return downloadInfo.getDownloadFilePath()
    }

    fun clearAllCache(context: Context) {
        val downloadDir = getDownloadDir(context)
        download.clearAllCache(downloadDir)
    }

    fun clearCacheByUrl(context: Context, fileOnlineUrl: String?) {
        if (fileOnlineUrl == null) {
            return
        }
        val fileName = getFileName(fileOnlineUrl)
        if (fileName.isNullOrEmpty()) {
            return
        }
        val downloadInfo = DownloadInfo(fileOnlineUrl, fileName)
        fixDownloadPath(downloadInfo, context)
        download.clearCacheByUrl(context, downloadInfo)
    }

    fun pause(fileOnlineUrl: String) {
        val fileName = getFileName(fileOnlineUrl)
        if (fileName.isNullOrEmpty()) {
            return
        }
        val downloadInfo = DownloadInfo(fileOnlineUrl, fileName)
        // Pause, cancel and resume take no Context, so the folder is resolved through the
        // application context.
        fixDownloadPath(downloadInfo, applicationContext)
        download.pause(downloadInfo)
    }

    fun cancel(fileOnlineUrl: String) {
        val fileName = getFileName(fileOnlineUrl)
        if (fileName.isNullOrEmpty()) {
            return
        }
        val downloadInfo = DownloadInfo(fileOnlineUrl, fileName)
        fixDownloadPath(downloadInfo, applicationContext)
        download.cancel(downloadInfo)
    }

    fun resume(fileOnlineUrl: String, listener: DownloadListener?) {
        val fileName = getFileName(fileOnlineUrl)
        if (fileName.isNullOrEmpty()) {
            return
        }
        val downloadInfo = DownloadInfo(fileOnlineUrl, fileName)
        fixDownloadPath(downloadInfo, applicationContext)
        download.resume(downloadInfo, listener)
    }

    //设置文件下载到哪个文件路径下
    private fun fixDownloadPath(downloadInfo: DownloadInfo, context: Context) {
        // A fresh DownloadInfo always starts with an empty filePath, so in every caller here the
        // default folder is filled in.
        if (downloadInfo.filePath.isNullOrEmpty()) {
            downloadInfo.filePath = getDownloadDir(context)
        }
    }

    fun getDownloadList(callback: GetDownloadCallback) {
        download.getDownloadList(callback)
    }

    fun registerGlobalListener(listener: DownloadListener) {
        this.globalDownloadListener = listener
        download.registerGlobalListener(listener)
    }

    //注销全局监听
    fun unRegisterGlobalListener() {
        globalDownloadListener = null
        download.unRegisterGlobalListener()
    }

    private fun getDownloadDir(context: Context): String {
        // Uses the external files subfolder "download" when available, otherwise a path built from
        // the package name; "docs" is appended in both cases and created if missing.
        val defaultFileDir = (context.getExternalFilesDir("download")?.path
            ?: "data/data/${context.packageName}/download")
        val file = File(defaultFileDir, "docs")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }
}
