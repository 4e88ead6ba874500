package com.prisalin.fileoperation

import android.content.Context
import android.webkit.MimeTypeMap

/**
 * 文件分享提供者名称
 */
fun getFileProviderName(context: Context) : String{
    return context.packageName + FILE_PROVIDER_SUFFIX
}

/**
 * 判断文件地址是否为存储地址（URI)类型
 * true： 是
 * false：否
 */
fun isStorageUriPath(path: String): Boolean {
    return path.startsWith("content://") || path.startsWith("file://")
}

/**
 * Throws IllegalArgumentException when the name has no '.'; otherwise "a.b.pdf" looks up "pdf",
 * and an unknown extension returns null.
 */
fun guessFileMimeType(fileName:String): String? {
    if (! fileName.contains(".")) {

        throw IllegalArgumentException("parameter $fileName is invalidate, Must have And Only one '.'")
    }


    val extension = fileName.substring(fileName.lastIndexOf(".") + 1)
    // 获取文件的MimeType
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}


const val DEFAULT_CATE = "android.intent.category.DEFAULT"
const val FILE_PROVIDER_SUFFIX = ".share.fileprovider"
