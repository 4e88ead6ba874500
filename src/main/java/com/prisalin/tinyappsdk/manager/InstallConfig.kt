package com.prisalin.tinyappsdk.manager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 安装配置：静默更新时间段（HH:mm:ss，可跨零点）。未开启时任何时间都可后台安装
 */
class InstallConfig {
    private var startTime: String? = null
    private var endTime: String? = null

    fun enableTimeLimit(startTime: String, endTime: String) {
        this.startTime = startTime
        this.endTime = endTime
    }

    fun disableTimeLimit() {
        startTime = null
        endTime = null
    }

    fun isInstallTime(): Boolean {
        val start = startTime ?: return true
        val end = endTime ?: return true
        val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        return if (start <= end) time in start..end else time >= start || time <= end
    }
}
