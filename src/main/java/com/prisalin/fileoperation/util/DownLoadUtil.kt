/*
 * Starts an asynchronous OkHttp download of a url and reports on it to a DownloadListener. The
 * shared client uses a 15 second connect timeout and a 60 second read timeout, and the single
 * instance is created lazily.
 */
package com.prisalin.fileoperation.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a url into dir/fileName with OkHttp; the listener hears start, progress, success or
 * failure, then finish, all on the main thread.
 */
class DownLoadUtil internal constructor() {

    interface DownloadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(filePath: String)
        fun onFailed(msg: String)
        fun onFinish()
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    fun downloadFile(url: String, path: String, fileName: String, listener: DownloadListener) {
        // onStart and an invalid-url failure run on the calling thread; only events from the
        // enqueued call pass through OnMainThread.
        listener.onStart()
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onFailed(e.message ?: "失败")
            listener.onFinish()
            return
        }
        client.newCall(request).enqueue(DownLoadUtilDownloadCallback(OnMainThread(listener), path, fileName))
    }

    private class OnMainThread(private val l: DownloadListener) : DownloadListener {
        private val main = Handler(Looper.getMainLooper())
        /**
         * onStart is forwarded directly, while each other event is posted to the main looper in
         * the order it arrives.
         */
        override fun onStart() = l.onStart()
        override fun onProgress(progress: Int) { main.post { l.onProgress(progress) } }
        override fun onSuccess(filePath: String) { main.post { l.onSuccess(filePath) } }
        override fun onFailed(msg: String) { main.post { l.onFailed(msg) } }
        override fun onFinish() { main.post { l.onFinish() } }
    }

    companion object {
        val instance: DownLoadUtil by lazy(DownLoadUtilInstanceInitializer)
    }
}
