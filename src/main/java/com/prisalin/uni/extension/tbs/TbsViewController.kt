/*
 * Shows a document inside a host ViewGroup, downloading it first when given an http(s) address.
 * createContentView must run before setFilePath, because every later step acts on the views it
 * binds, and the null-safe calls do nothing while they are unbound. setFilePath sends a path
 * through the download listener or straight to checkFile, which passes existing files to
 * startPreview and everything else to showErrorMsg. close tears everything down once.
 */
package com.prisalin.uni.extension.tbs

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.tencent.tbs.reader.ITbsReaderCallback
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import com.prisalin.android.download.DownloadManager
import com.prisalin.android.download.listener.SimpleDownloadListener

import java.io.File

/**
 * 文件预览
 *
 */
class TbsViewController(context: Context, viewGroup: ViewGroup) {
    private val context: Context
    private val viewGroup: ViewGroup
    /**
     * Created on the first remote path with the application context and reused for later
     * downloads; released in close.
     */
    private var downloadManager: DownloadManager? = null
    private var flDoContainer: FrameLayout? = null
    private var llProgress: View? = null
    private var mProgressBar: ProgressBar? = null
    private var errorPage: View? = null
    private var errorText: TextView? = null
    private var isDestroyed = false


    init {
        this.context = context
        this.viewGroup = viewGroup
    }

    fun createContentView() {
        // With attachToRoot true the returned view is the host ViewGroup, so the lookups search
        // the whole host.
        val view =
            LayoutInflater.from(context).inflate(R.layout.tbs_uni_content, viewGroup, true)
        flDoContainer = view.findViewById(R.id.fl_doc)
        llProgress = view.findViewById(R.id.ll_tbs_download)
        mProgressBar = view.findViewById(R.id.tbs_progress_download)
        errorPage = view.findViewById(R.id.rl_empty)
        errorText = view.findViewById(R.id.tv_no_result)
    }

    /**
     * 设置预览文件路径
     */
    fun setFilePath(originPath: String?) {
        if (originPath == null || originPath.isEmpty()) {
            showErrorMsg("链接错误,无法预览文档")
        } else if (FileUtils.isHttpPath(originPath)) {
            startDownload(originPath)
        } else {
            checkFile(originPath)
        }
    }

    private fun startDownload(fileUrl: String) {
        if (downloadManager == null) {
            downloadManager =
                DownloadManager(context.applicationContext, "tbsDocs", 1)
        }
        downloadManager?.let {
            // The listener shows the progress row from 0 while waiting, updates it with each
            // reported value, hands the saved file path to checkFile on success and shows the
            // error page on failure.
            it.download(fileUrl, object : SimpleDownloadListener() {
                override fun onWaiting(url: String) {
                    super.onWaiting(url)
                    llProgress?.visibility = View.VISIBLE
                    mProgressBar?.progress = 0;
                }

                override fun onDownloading(url: String, progress: Int) {
                    Log.e("tag", "文档下载中：url:${url} progress:${progress}")
                    llProgress?.visibility = View.VISIBLE
                    mProgressBar?.progress = progress
                }

                override fun onDownloadSuccess(url: String, filePath: String) {
                    checkFile(filePath)
                }

                override fun onDownloadFailed(url: String, error: String) {
                    Log.e("tag", "文档下载失败：url:${url} ")
                    showErrorMsg("文档下载失败")
                }
            })
        }
    }

    private fun checkFile(filePath: String) {
        val file = File(filePath)
        // A missing file, whether given directly or reported by the download, ends on the error
        // page instead of the reader.
        if (file.exists()) {
            startPreview(filePath)
        } else {
            showErrorMsg("链接错误,无法预览文档")
        }
    }

    private fun startPreview(localFilePath: String) {
        llProgress?.let {
            llProgress?.visibility = View.GONE
            mProgressBar?.progress = 0
        }
        errorPage?.visibility = View.GONE
        flDoContainer?.visibility = View.VISIBLE
        try {
            val fileType = FileUtils.getFileType(localFilePath)
            val bundle = Bundle().apply {
                putString("filePath", localFilePath)
                putString("tempPath", FileUtils.createCachePath(context))
                putString("fileExt", fileType)
            }
            TbsFileInterfaceImpl.setLicenseKey(MetaDataUtil.getMetaValue(context, "TBS_LICENSE_KEY"))
            // initEngine runs only while the engine is not yet loaded, and any non-zero result is
            // shown as an initialization error instead of opening the file.
            if (!TbsFileInterfaceImpl.isEngineLoaded()) {
                val result: Int = TbsFileInterfaceImpl.initEngine(context)
                if (result != 0) {
                    showErrorMsg("文件浏览服务初始化失败")
                    return
                }
            }
            // Posting waits until the container has been laid out, so its measured height can go
            // into the bundle for the reader.
            flDoContainer?.post {
                bundle.putInt("set_content_view_height", flDoContainer!!.height)
                TbsFileInterfaceImpl.getInstance().openFileReader(context, bundle, callback, flDoContainer)
            }
        } catch (e: Exception) {
            showErrorMsg("文件浏览服务初始化失败")
        }
    }

    private fun showErrorMsg(errMsg: String) {
        // Error state: the progress row is reset and hidden, the document container hidden, and
        // the error page shown with the given text.
        llProgress?.let {
            llProgress?.visibility = View.GONE
            mProgressBar?.progress = 0
        }
        flDoContainer?.visibility = View.GONE
        if (errorPage != null && errorPage!!.visibility != View.VISIBLE) {
            errorPage?.visibility = View.VISIBLE
        }
        errorText?.text = errMsg
    }

    /**
     * Logs every reader action with its arguments and result.
     */
    var callback =
        ITbsReaderCallback { integer, o, o1 ->
            Log.i(
                "DocPreviewComponent",
                "actionType=" + integer + "，args=" + o + "，result=" + o1
            )
            if (integer != null) {
                if (7000 == integer) {
                    if (o is Bundle) {
                        val typeId = o.getInt("typeId")
                    }
                }
            }
        }

    fun close() {
        // Later calls return at once; the first removes the reader's views, closes the reader,
        // then releases any download manager.
        if (isDestroyed) return
        isDestroyed = true
        flDoContainer?.removeAllViews()
        TbsFileInterfaceImpl.getInstance().closeFileReader()
        downloadManager?.release()
    }
}
