package com.prisalin.tinyappsdk.manager.bean

/** 小程序本地状态：未处理 -> 已下载 -> 已安装 */
enum class AppStatus {
    NONE, DOWNLOADED, INSTALLED
}
