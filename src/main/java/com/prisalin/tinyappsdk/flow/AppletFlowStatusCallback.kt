package com.prisalin.tinyappsdk.flow

import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/** 小程序处理流程（下载 -> 安装）的结果 */
interface AppletFlowStatusCallback {
    fun onFlowError(info: AppletInfo, code: Int, msg: String)

    /** 流程走完，小程序已安装 */
    fun onFlowSuccess(info: AppletInfo) {}
}
