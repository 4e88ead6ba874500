/*
 * Gives logging-only default bodies for pause, resume and waiting events, so subclasses still must
 * implement downloading, failure and success themselves.
 */
package com.prisalin.opendoc.download.listener

import com.prisalin.opendoc.utils.SdkLog

/**
 * downloadListener 的简单实现，可以只选择需要实现的方法
 */
abstract class SimpleDownloadListener : DownloadListener {

    override fun onPaused(url: String, progress: Int) {
        SdkLog.logI("SimpleDownloadListener: $url onPaused ")

    }

    override fun onResumed(url: String) {
        SdkLog.logI("SimpleDownloadListener: $url onResumed ")

    }

    override fun onWaiting(url: String) {
        SdkLog.logI("SimpleDownloadListener: $url onWaiting ")

    }


}
