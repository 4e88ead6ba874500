/*
 * Deletes through Kotlin's deleteRecursively, which returns false if any part could not be
 * deleted.
 */
package com.prisalin.tinyappsdk.util

import java.io.File

object FileManager {
    /** 删除文件或整个目录 */
    fun deleteFile(file: File): Boolean = file.deleteRecursively()
}
