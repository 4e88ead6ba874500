/*
 * Static helpers for a document previewer: reading a file's extension, percent-encoding characters
 * above code 255 so a URL can be parsed, taking the last path segment of a URL as a file name,
 * picking and creating app-specific download, documents and cache directories depending on whether
 * external storage is mounted, and classifying path strings by scheme prefix. It holds no state,
 * so each call depends only on its arguments and the given Context.
 */
package com.prisalin.uni.extension.tbs

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import java.io.File
import java.nio.charset.Charset

/**
 * 文件工具
 *
 */
object FileUtils {
    /**
     * 根据文件名获取文件类型
     */
    @JvmStatic
    fun getFileType(filename: String?): String? {
        // Returns the text after the last dot, or null when the name is null, empty, has no dot or
        // ends with a dot; for example "a.tar.gz" gives "gz" and "notes." gives null.
        var fileType: String? = null
        if (filename != null) {
            if (filename.isNotEmpty()) {
                val dot = filename.lastIndexOf('.')
                if (dot > -1 && dot < filename.length - 1) {
                    fileType = filename.substring(dot + 1)
                }
            }
        }
        return fileType
    }

    /**
     * 将中文转码
     *
     * @param url  进行编码的原文件路径
     */
    @JvmStatic
    fun toUtf8String(url: String): String {
        val sb = StringBuffer()
        var i = 0
        val len = url.length

        while (i < len) {
            val aChar = url[i]
            // Characters with codes 0 to 255 are copied unchanged, so spaces and reserved
            // characters are not escaped; any other character is encoded as UTF-8 and each byte
            // becomes %XX in upper-case hex, e.g. '中' gives %E4%B8%AD.
            if (aChar.code in 0..255) {
                sb.append(aChar)
            } else {
                var b: ByteArray? = null
                // A high surrogate followed by a low surrogate is encoded together as one
                // four-byte sequence, and the extra i++ below skips the low half so it is not
                // encoded twice.
                val pair = aChar.isHighSurrogate() && i + 1 < len && url[i + 1].isLowSurrogate()
                try {
                    b = (if (pair) url.substring(i, i + 2) else aChar.toString()).toByteArray(Charset.forName("utf-8"))
                } catch (e: Exception) {
                    println(e)
                    b = ByteArray(0)
                }
                if (pair) i++

                for (j in b!!.indices) {
                    var k = b[j].toInt()
                    // Bytes are signed, so adding 256 maps e.g. -28 back to 228, which prints as
                    // E4.
                    k = if (k < 0) 256 + k else k
                    sb.append("%" + Integer.toHexString(k).uppercase())
                }
            }
            i++
        }
        return sb.toString()
    }

    /**
     * 根据服务器的文件地址,拿到目标文件名
     */
    @JvmStatic
    fun fetchFileName(fileOnlineUrl: String): String? {
        if (TextUtils.isEmpty(fileOnlineUrl)) {
            Log.e("FileUtils", "文件地址不能为空")
            return null
        }
        // Encoding first means Uri.parse sees only characters up to code 255; the name is whatever
        // follows the last slash of the path, so a path ending in a slash gives an empty name and
        // null.
        val utf8Url = toUtf8String(fileOnlineUrl)
        val uri = Uri.parse(utf8Url)
        val path = uri.path!!
        val position = path.lastIndexOf("/")
        if (position == -1) {
            Log.e("FileUtils", "文件地址有误")
            return null
        }
        val fileName = path.substring(position + 1)
        if (TextUtils.isEmpty(fileName)) {
            Log.e("FileUtils", "文件地址有误,文件名解析错误")
            return null
        }
        return fileName
    }

    /**
     * 获取下载文件目录
     */
    fun getDownloadDir(context: Context): String {
        // When app-specific external storage is unavailable, the directory falls back to a path
        // built from the package name; the docs subfolder is created if missing.
        var cachePath = context.getExternalFilesDir("download")?.path
        if (cachePath == null) {
            cachePath = "data/data/${context.packageName}/download"
        }
        val docsDir = File(cachePath, "docs")
        if (!docsDir.exists()) {
            docsDir.mkdirs()
        }
        return docsDir.absolutePath
    }

    fun createDocumentsFile(context: Context): File {
        var file: File? = null
        // Uses the app's external Documents directory when external storage is mounted, otherwise
        // the internal files directory, creating it if absent.
        if (isSdCardAvailable()) {
            file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
        } else {
            file = context.filesDir
        }
        if (!file!!.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 缓存目录:
     * 1：如果SD卡存在：Android/data/%PACKAGE_NAME%/cache
     * 2：如果SD卡不存在:/data/data/%PACKAGE_NAME%/cache
     * [Context.getCacheDir]
     */
    @JvmStatic
    fun createCachePath(context: Context): String {
        var cachePath: String? = null
        if (isSdCardAvailable()) {
            cachePath = context.externalCacheDir!!.path
        } else {
            cachePath = context.cacheDir.path
        }
        val file = File(cachePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return cachePath

    }

    /**
     * 判断SD卡是否可用
     *
     */
    fun isSdCardAvailable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * 是否是uri路径
     */
    @JvmStatic
    fun isStorageUriPath(path: String): Boolean {
        if (path.isEmpty()) return false
        return path.startsWith("content://") || path.startsWith("file://")
    }

    /**
     * 是否是http(s)路径
     */
    @JvmStatic
    fun isHttpPath(path: String): Boolean {
        if (path.isEmpty()) return false
        return path.startsWith("http://") || path.startsWith("https://")
    }
}
