package com.prisalin.tinyappsdk.manager.api

import android.content.Context

import com.prisalin.tinyappsdk.download.DownloadListener
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack

/**
 * 本地小程序管理：下载、安装，以及本地记录的增删改查
 */
interface ILocalAppManager {
    fun downloadApplet(appletInfo: AppletInfo, listener: DownloadListener)

    fun installApplet(appletInfo: AppletInfo, callback: IUniMPReleaseCallBack)

    /** 小程序是否已释放到运行目录 */
    fun isExistApp(appId: String): Boolean

    fun getDownloadPath(context: Context): String

    suspend fun insert(appInfo: AppletInfo)

    suspend fun insert(appInfoList: List<AppletInfo>)

    /** 删除本地记录与运行目录，deleteFile 时同时删除下载的 wgt 文件；不停止运行中的小程序 */
    suspend fun delAppletWithAppInfo(appletInfo: AppletInfo, deleteFile: Boolean)

    suspend fun getAppletInfo(appId: String): AppletInfo?

    suspend fun getAllApplets(): List<AppletInfo>

    suspend fun updateAppletInfo(appletInfo: AppletInfo)
}
