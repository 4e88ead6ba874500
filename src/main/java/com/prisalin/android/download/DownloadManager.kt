/*
 * Turns a URL, with an optional file name or query key, into a DownloadInfo that points at a
 * folder for this nameSpace, then hands it to a Fetch-backed IDownload that does the actual
 * transfer. download records each started DownloadInfo under its URL. pause, resume, cancel and
 * clearCacheByUrl look the URL up in that record, or rebuild the info from the URL, so they reach
 * the same task. Listener registration is kept both here and in the downloader, because this class
 * reports input errors that never reach the downloader.
 */
package com.prisalin.android.download

import android.content.Context
import android.os.Environment
import com.prisalin.android.download.bean.DownloadConfig
import com.prisalin.android.download.bean.DownloadInfo
import com.prisalin.android.download.fetch.FetchDownloadImpl
import com.prisalin.android.download.listener.DownloadListener
import com.prisalin.android.download.listener.GetDownloadCallback
import com.prisalin.android.download.utils.UrlUtil
import java.io.File
import java.io.IOException

/**
 * nameSpace names both the download subfolder and the Fetch namespace, so managers sharing a
 * nameSpace share stored tasks and a folder; downloadConcurrentLimit goes straight to Fetch as the
 * number of tasks run at once.
 */
class DownloadManager(
    context: Context,
    private val nameSpace: String,
    downloadConcurrentLimit: Int = 1
) {

    private val download: IDownload = FetchDownloadImpl(context, nameSpace, downloadConcurrentLimit)

    private val applicationContext = context.applicationContext

    /**
     * Set by registerGlobalListener and cleared by unRegisterGlobalListener; it is told here about
     * the two input failures in download, which Fetch never sees.
     */
    var globalDownloadListener: DownloadListener? = null

    // 查询的key，需要手动设置，随接口入参配置
    var queryFileNameKey: String? = null

    // 本管理器发起的任务信息，按文件地址记录，供暂停、恢复、取消、清除时找回同一路径
    private val downloadInfoMap = java.util.concurrent.ConcurrentHashMap<String, DownloadInfo>()

    // 下载
    fun download(downloadConfig: DownloadConfig, callback: DownloadListener?) {
        val fileOnlineUrl = downloadConfig.fileOnlineUrl
        // A null or empty URL fails at once; a null URL is reported as an empty string.
        if (fileOnlineUrl.isNullOrEmpty()) {
            callback?.onDownloadFailed(fileOnlineUrl.orEmpty(), "文件地址为空下载失败")
            globalDownloadListener?.onDownloadFailed(fileOnlineUrl.orEmpty(),"文件地址为空下载失败")
            return
        }
        val downloadFileInfo = getDownloadFileInfo(downloadConfig)
        // Null means getFileName produced no usable name, so no target path can be built.
        if (downloadFileInfo == null) {
            callback?.onDownloadFailed(fileOnlineUrl,"文件地址有误,文件名解析错误")
            globalDownloadListener?.onDownloadFailed(fileOnlineUrl,"文件地址有误,文件名解析错误")
            return
        }
        // Recorded before enqueueing; a second download of the same URL replaces the entry, so
        // later lookups use the newest path.
        downloadInfoMap[fileOnlineUrl] = downloadFileInfo
        this.download.download(downloadFileInfo, callback)
    }


    // 下载
    fun download(fileOnlineUrl: String?, callback: DownloadListener?) {
        // Only the URL and the manager's current queryFileNameKey are used, so the name always
        // comes from the URL.
        this.download(DownloadConfig(fileOnlineUrl, queryFileNameKey = queryFileNameKey), callback)
    }

    /**
     * Uses <external files>/downloads/<nameSpace> when shared storage is mounted, else
     * <filesDir>/<nameSpace>; e.g. nameSpace "video" gives .../files/downloads/video or
     * .../files/video. The folder is created on each call so the downloader has somewhere to
     * write.
     */
    private fun getDownloadPath(): String {
        val path =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                File(
                    applicationContext.getExternalFilesDir("downloads"),
                    nameSpace
                ).absolutePath
            } else {
                File(applicationContext.filesDir, nameSpace).absolutePath
            }
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    // 获取文件名
    private fun getFileName(downloadConfig: DownloadConfig): String? {
        // Choice order: an explicit fileName wins, then the URL path when no query key is set,
        // otherwise the query parameter named by queryFileNameKey.
        return if (!downloadConfig.fileName.isNullOrEmpty()) {
            downloadConfig.fileName
        } else {
            if (downloadConfig.queryFileNameKey.isNullOrEmpty()) {
                UrlUtil.fetchFileNameByPath(downloadConfig.fileOnlineUrl)
            } else {
                UrlUtil.fetchFileNameByQuery(
                    downloadConfig.fileOnlineUrl,
                    downloadConfig.queryFileNameKey
                )
            }
        }
    }

    // 获取下载文件信息
    private fun getDownloadFileInfo(downloadConfig: DownloadConfig): DownloadInfo? {
        val fileName = getFileName(downloadConfig)
        if (!fileName.isNullOrEmpty()) {
            // fileOnlineUrl is non-empty here because download checks it and findDownloadInfo only
            // receives a non-null URL.
            return DownloadInfo(downloadConfig.fileOnlineUrl!!, getDownloadPath(), fileName)
        }
        return null
    }

    // 按文件地址找回任务信息
    private fun findDownloadInfo(fileOnlineUrl: String): DownloadInfo? {
        // A rebuilt info uses no explicit fileName, so it gives the started path only when the
        // name was taken from the URL with the same key.
        return downloadInfoMap[fileOnlineUrl]
            ?: getDownloadFileInfo(DownloadConfig(fileOnlineUrl, queryFileNameKey = queryFileNameKey))
    }

    // 清除所有缓存
    fun clearAllCache() {
        this.download.clearAllCache()
    }

    // 清除某个缓存
    fun clearCacheByUrl(fileOnlineUrl: String?) {
        if (fileOnlineUrl == null) {
            return
        }
        // The task is found by the info recorded when it was started, or else by rebuilding its
        // URL and target path with the same queryFileNameKey that download(url) used.
        val downloadFileInfo = findDownloadInfo(fileOnlineUrl) ?: return
        this.download.clearCacheByDownloadInfo(downloadInfo = downloadFileInfo)
    }

    // 暂停任务
    fun pause(fileOnlineUrl: String) {
        // When neither lookup yields an info, the call does nothing and no listener is told.
        val downloadFileInfo = findDownloadInfo(fileOnlineUrl) ?: return
        this.download.pause(downloadInfo = downloadFileInfo)
    }

    // 取消&删除任务
    fun cancel(fileOnlineUrl: String) {
        val downloadFileInfo = findDownloadInfo(fileOnlineUrl) ?: return
        this.download.cancel(downloadInfo = downloadFileInfo)
    }

    // 恢复任务
    fun resume(fileOnlineUrl: String, listener: DownloadListener?) {
        val downloadFileInfo = findDownloadInfo(fileOnlineUrl) ?: return
        this.download.resume(downloadFileInfo, listener)
    }

    // 获取下载列表
    fun getDownloadList(callback: GetDownloadCallback) {
        this.download.getDownloadList(callback)
    }

    // 注册全局下载监听器
    fun registerGlobalListener(listener: DownloadListener) {
        this.globalDownloadListener = listener
        // The field serves this class's own failure reports, while the downloader wraps the same
        // listener for Fetch events.
        this.download.registerGlobalListener(listener)
    }

    // 取消注册全局下载监听器
    fun unRegisterGlobalListener() {
        this.globalDownloadListener = null
        this.download.unRegisterGlobalListener()
    }

    // 释放下载器资源
    fun release() {
        // Closes the Fetch instance that every other method of this manager delegates to.
        this.download.release()
    }

    companion object {
        /**
         * Whether file lies in the app's private data folder, outside filesDir/<nameSpace>, where a
         * manager of that nameSpace downloads when external storage is not mounted.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun isAppPrivateFile(context: Context, nameSpace: String, file: File): Boolean {
            // canonicalPath resolves ".." and symbolic links, so a path like files/video/../x is
            // judged by where it really points; any of these calls may throw IOException.
            val dataDir = File(context.applicationInfo.dataDir).canonicalPath
            val downloadDir = File(context.filesDir, nameSpace).canonicalPath
            val filePath = file.canonicalPath
            // The trailing separator keeps a sibling such as filesDir/video2 from matching
            // filesDir/video; files inside the download folder count as not private.
            if (filePath.startsWith(downloadDir + File.separator)) {
                return false
            }
            // True for dataDir itself or anything below it, e.g. dataDir/shared_prefs/a.xml.
            return filePath == dataDir || filePath.startsWith(dataDir + File.separator)
        }
    }
}
