/*
 * Carries a download's URL and file name; filePath holds the target folder.
 */
package com.prisalin.opendoc.download.bean

import java.io.File

class DownloadInfo(
    val downloadUrl: String,
    val fileName: String
) {
    var filePath: String = ""

    /**
     * Creates the parent folders and an empty file when missing.
     */
    fun getDownloadFilePath(): String {
        val file = File(filePath, fileName)
        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.createNewFile()
        }
        return file.absolutePath
    }
}
