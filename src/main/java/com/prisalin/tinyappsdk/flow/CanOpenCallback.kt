package com.prisalin.tinyappsdk.flow

import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/** 小程序已可打开 */
interface CanOpenCallback {
    fun onCanOpen(info: AppletInfo)
}
