/*
 * OkHttp callback that streams a download into path/fileName and reports to a
 * DownLoadUtil.DownloadListener. On HTTP 200 it copies the body in 2048-byte chunks, reports
 * percent progress after each chunk, then calls onSuccess with the absolute path. Other codes and
 * exceptions call onFailed. onFinish comes last on every path, including onFailure.
 */
package com.prisalin.fileoperation.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DownLoadUtilDownloadCallback internal constructor(private val listener: DownLoadUtil.DownloadListener,
                                                       private val path: String,
                                                       private val fileName: String) : Callback {


    override fun onFailure(call: Call, e: IOException) {
        listener.onFailed(e.message?:"失败")
        listener.onFinish()
    }

    override fun onResponse(call: Call, response: Response) {
        var `is`: InputStream? = null
        val buf = ByteArray(2048)
        var len: Int
        var fos: FileOutputStream? = null
        // 储存下载文件的目录
        try {
            val dir = File(path)

            //文件夹不存在 创建出来
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // An existing file with this name is deleted before the response code is checked, so a
            // non-200 response also leaves no old file behind.
            val file = File(path, fileName)
            if (file.exists()) {
                file.delete()
            }

            val httpStateCode = response.code()
            if (httpStateCode == 200) {
                `is` = response.body()?.byteStream()
                val total = response.body()?.contentLength()
                fos = FileOutputStream(file)
                var sum: Long = 0
                while ((`is` as InputStream).read(buf).also { len = it } != -1) {
                    fos.write(buf, 0, len)
                    sum += len.toLong()
                    val progress: Int
                    // 无法获取文件长度时进度为 0
                    progress = if (total == null) {
                        0
                    } else if (total > 0) {
                        (sum * 1.0f / total * 100).toInt()
                    } else {
                        0
                    }
                    listener.onProgress(progress)
                }
                fos.flush()

                listener.onSuccess(file.absolutePath)
            } else {
                // The body is closed here because its stream is never opened on this branch.
                response.body()?.close()
                listener.onFailed("httpError$httpStateCode")
            }
        } catch (e: Exception) {
            listener.onFailed(e.message ?: "失败")
        } finally {
            try {
                `is`?.close()
                fos?.close()
            } catch (e: Exception) {
            }

            listener.onFinish()
        }
    }
}
