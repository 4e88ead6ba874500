package com.prisalin.android.download.bean

import java.io.File

/**
 * A task: the online url and the file it is saved to, dirPath/fileName.
 */
class DownloadInfo(
    val downloadUrl: String,
    val dirPath: String,
    val fileName: String
) {
    val downloadFilePath: String
        get() = File(dirPath, fileName).absolutePath
}
