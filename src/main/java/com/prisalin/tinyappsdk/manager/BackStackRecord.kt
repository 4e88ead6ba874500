package com.prisalin.tinyappsdk.manager

/**
 * 返回栈记录：小程序打开与关闭时通知接入方（如离线处理）
 */
interface BackStackRecord {
    fun onAppOpened(appId: String)

    fun onAppClosed(appId: String)
}
