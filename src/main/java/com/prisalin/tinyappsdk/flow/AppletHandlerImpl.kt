package com.prisalin.tinyappsdk.flow

import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.core.TinyAppScope
import com.prisalin.tinyappsdk.download.DownloadListener
import com.prisalin.tinyappsdk.manager.UniAppManager
import com.prisalin.tinyappsdk.manager.bean.AppStatus
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack

import java.io.File

import kotlinx.coroutines.launch

/**
 * 小程序处理流程：NONE 下载 wgt -> DOWNLOADED 释放到运行目录 -> INSTALLED，每步状态写回本地记录。
 * 打开流程（AbsFlowOpenCallback）随时进行；后台流程受静默更新时间段限制，时间段外暂不处理。
 * 错误码：-3 下载失败，-9 安装失败
 */
class AppletHandlerImpl {

    fun handleApplet(info: AppletInfo, callback: AppletFlowStatusCallback) {
        val localAppManager = UniAppManager.getLocalAppManager()
        if (info.status == AppStatus.INSTALLED && localAppManager.isExistApp(info.appId)) {
            callback.onFlowSuccess(info)
        } else if (callback !is AbsFlowOpenCallback && !UniAppManager.installConfig.isInstallTime()) {
            TinyAppSDK.logger.d("${info.appId} 不在静默更新时间段内，暂不处理")
        } else if (info.status != AppStatus.NONE && !info.file.isNullOrEmpty() && File(info.file!!).exists()) {
            install(info, callback)
        } else {
            download(info, callback)
        }
    }

    private fun download(info: AppletInfo, callback: AppletFlowStatusCallback) {
        UniAppManager.downloadApplet(info, object : DownloadListener {
            override fun onDownloadSuccess(info: AppletInfo) {
                TinyAppScope.launch {
                    info.status = AppStatus.DOWNLOADED
                    UniAppManager.updateAppletInfo(info)
                    install(info, callback)
                }
            }

            override fun onDownloadFailed(info: AppletInfo, msg: String) {
                TinyAppScope.launch { callback.onFlowError(info, -3, "小程序下载失败 $msg") }
            }
        })
    }

    private fun install(info: AppletInfo, callback: AppletFlowStatusCallback) {
        UniAppManager.getLocalAppManager().installApplet(info, IUniMPReleaseCallBack { code, args ->
            TinyAppScope.launch {
                if (code == 1) {
                    info.status = AppStatus.INSTALLED
                    UniAppManager.updateAppletInfo(info)
                    TinyAppSDK.logger.d("${info.appId} 小程序安装完成")
                    callback.onFlowSuccess(info)
                } else {
                    TinyAppSDK.logger.e("${info.appId} 小程序安装失败 $args")
                    callback.onFlowError(info, -9, "小程序安装失败")
                }
            }
        })
    }
}
