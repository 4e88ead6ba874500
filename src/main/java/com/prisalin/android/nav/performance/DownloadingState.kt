package com.prisalin.android.nav.performance

/**
 * 文件下载中
 */
data class DownloadingState(
    val progress: Int,
) : ShareViewState()
