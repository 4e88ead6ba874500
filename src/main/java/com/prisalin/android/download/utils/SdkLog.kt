/*
 * Logs info messages under one fixed tag, and only while enable is true.
 */
package com.prisalin.android.download.utils

import android.util.Log

object SdkLog {
    private const val TAG = "DownloadSdk"

    @JvmStatic
    var enable = true

    @JvmStatic
    fun logI(msg: String) {
        if (enable) Log.i(TAG, msg)
    }
}
