/*
 * Describes the local side of applet management: fetching and installing applet packages, and
 * keeping AppletInfo records that the suspend functions insert, query, update and delete, so those
 * calls must run inside a coroutine.
 */
package com.prisalin.tinyappsdk.manager

import android.content.Context

import com.prisalin.tinyappsdk.download.DownloadListener
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack

/**
 * Insert has single and list overloads; deletion takes either an appId or a full AppletInfo.
 */
interface ILocalAppManager {

    /**
     * 下载小程序
     * @param appletInfo
     * @param listener
     */
    fun downloadApplet(appletInfo: AppletInfo, listener: DownloadListener)

    /**
     * 安装小程序
     */
    fun installApplet(appletInfo: AppletInfo, callback: IUniMPReleaseCallBack)


    /**
     * 检查当前小程序是否存在
     */
    fun isExistApp(appId: String): Boolean

    /**
     * 获取smartApp的下载路径
     */
    fun getDownloadPath(context: Context): String

    /**
     * 插入小程序信息
     */
    suspend fun insert(appInfo: AppletInfo)

    /**
     * 插入小程序信息list
     */
    suspend fun insert(appInfoList: List<AppletInfo>)


    /**
     * 删除指定的小程序 applet 仅删除本地的portal，不停止正启动
     */
    suspend fun delAppletWithId(appId: String)

    /**
     * 删除指定的小程序 applet 仅删除本地的portal，不停止正启动
     */
    suspend fun delAppletWithAppInfo(appletInfo: AppletInfo)

    /**
     * 搜索对应的小程序
     */
    suspend fun getAppletInfo(appId: String): AppletInfo?

    /**
     * 获取现有的小程序列表
     */
    suspend fun getApplets(): List<AppletInfo>

    /**
     * 修改小程序的状态，用于下载状态管理
     */
    suspend fun updateAppletInfo(appletInfo: AppletInfo)

    /**
     * 删除下载记录
     */
    suspend fun removeDownloadRecord(appletInfo: AppletInfo)
}
