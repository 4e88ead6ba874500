/*
 * Two lookups over one list request: by appId it returns the first match, or null, and lets
 * request errors propagate; for the full list it logs any error and returns null instead.
 */
package com.prisalin.tinyappsdk.repository

import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/** 小程序远端数据 */
class AppletRepository(private val remoteDataSource: RemoteDataSource) {

    /** 按 appId 查找；请求失败时抛出异常 */
    suspend fun getAppByAppId(appId: String, grayTags: Map<String, Any>?): AppletInfo? =
        remoteDataSource.getAppletList(grayTags)?.find { it.appId == appId }

    /** 全部可用小程序；请求失败时返回 null */
    suspend fun getAllApps(grayTags: Map<String, Any>?): List<AppletInfo>? = try {
        remoteDataSource.getAppletList(grayTags)
    } catch (e: Exception) {
        TinyAppSDK.logger.e("获取小程序列表失败", e)
        null
    }
}
