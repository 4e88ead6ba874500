package com.prisalin.opendoc.utils

/**
 * The file-name and log helpers are the downloader's (com.prisalin.android.download).
 */
typealias UrlUtil = com.prisalin.android.download.utils.UrlUtil
typealias SdkLog = com.prisalin.android.download.utils.SdkLog
