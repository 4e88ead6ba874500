package com.prisalin.android.download.bean

/**
 * One download record of getDownloadList. Status codes: 1 completed, 2 paused, 3 waiting,
 * 4 failed/cancelled, 5 downloading, 0 other. name, status and created read the same values as
 * fileName, downloadStatus and downloadTime.
 */
data class DownloadBean(
    val url: String,
    val fileName: String,
    val filePath: String,
    val size: Long,
    val progress: Int,
    val downloadStatus: Int,
    val downloadTime: Long
) {
    val name: String get() = fileName
    val status: Int get() = downloadStatus
    val created: Long get() = downloadTime
}
