/*
 * Immutable record describing one download entry and its progress state.
 */
package com.prisalin.opendoc.download.bean

data class DownloadBean(
    val url: String,
    val name: String,
    val filePath: String,
    val size: Long,
    val progress: Int,
    val status: Int,
    val created: Long
)
