package com.prisalin.tinyappsdk.log

import android.util.Log

/** SDK 日志：打印到 Logcat，并交给接入方注入的 ILogExtension */
class TinyLogger {
    var extension: ILogExtension? = null

    fun d(msg: String) {
        Log.d(TAG, msg)
        extension?.log(TAG, msg)
    }

    fun e(msg: String, t: Throwable? = null) {
        Log.e(TAG, msg, t)
        extension?.log(TAG, if (t == null) msg else "$msg ${Log.getStackTraceString(t)}")
    }

    companion object {
        const val TAG = "TinyAppSDK"
    }
}
