package com.prisalin.android.download.bean

/**
 * 下载配置
 * @param fileOnlineUrl 需要下载的文件路径
 * @param fileName  文件名称
 * @param queryFileNameKey 在url上查询文件名的key
 */
data class DownloadConfig(
    val fileOnlineUrl: String?,
    val fileName: String? = null,
    val queryFileNameKey: String? = null
)
