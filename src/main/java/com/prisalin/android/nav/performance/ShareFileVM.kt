/*
 * Checks a remote file address, downloads it through a DownloadManager and turns listener
 * callbacks into ShareViewState values on one LiveData. Waiting and progress callbacks become
 * DownloadingState, completion becomes SuccessState with both paths, and a bad address or failed
 * download becomes ShareErrorState. The manager is created on the first download and released in
 * onCleared.
 */
package com.prisalin.android.nav.performance

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prisalin.android.download.DownloadManager
import com.prisalin.android.download.listener.SimpleDownloadListener
import com.prisalin.android.nav.NavComponent

class ShareFileVM(application: Application) : AndroidViewModel(application) {
    /**
     * Created on the first startDownload, reused for later calls and released when the view model
     * is cleared.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Stored before the checks, so it holds the last requested value even when that value is
     * rejected.
     */
    private var originPath: String? = null

    private val _shareViewState = MutableLiveData<ShareViewState>()
    val shareViewState: LiveData<ShareViewState>
        get() = _shareViewState


    fun downloadFile(originPath: String?){
        this.originPath = originPath
        // A null or empty address gets one error message; a non-http(s) address, such as a local
        // path, gets a different one.
        if (originPath.isNullOrEmpty()) {
            _shareViewState.value = ShareErrorState("文件地址为空")
            return
        }
        if (!originPath.isHttpPath()){
            _shareViewState.value = ShareErrorState("文件地址有误")
            return
        }
        startDownload(originPath)
    }

    private fun startDownload(fileUrl: String){
        if (downloadManager == null) downloadManager = DownloadManager(getApplication(), "docs", 1)
        downloadManager?.download(fileUrl, object : SimpleDownloadListener(){
            override fun onDownloadFailed(url: String, error: String) {
                NavComponent.logE("文档下载失败：url:${url} ")
                _shareViewState.value = ShareErrorState("文档下载失败")
            }

            override fun onDownloadSuccess(url: String, filePath: String) {
                NavComponent.logI("文档下载成功 路径为：$filePath")
                // originPath here is the property, read when the callback fires.
                _shareViewState.value = SuccessState(originPath, filePath)
            }

            override fun onDownloading(url: String, progress: Int) {
                NavComponent.logI("文档下载中：url:${url} progress:$progress")
                _shareViewState.value = DownloadingState(progress)
            }

            // Waiting is reported as zero progress, so the UI enters the downloading state before
            // the first progress callback.
            override fun onWaiting(url: String) {
                super.onWaiting(url)
                _shareViewState.value = DownloadingState(0)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        downloadManager?.release()
    }

    fun String.isHttpPath(): Boolean =
        ifEmpty { null }?.let { it.startsWith("http://") || it.startsWith("https://") } ?: false
}
