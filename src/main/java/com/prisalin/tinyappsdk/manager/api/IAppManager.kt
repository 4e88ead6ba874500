package com.prisalin.tinyappsdk.manager.api

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.ResultCallback
import com.prisalin.tinyappsdk.download.DownloadListener
import com.prisalin.tinyappsdk.flow.AbsFlowOpenCallback
import com.prisalin.tinyappsdk.flow.AppletFlowStatusCallback
import com.prisalin.tinyappsdk.manager.BackStackRecord
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
 * 小程序管理核心接口
 * 定义小程序打开、管理的核心 API
 */
interface IAppManager {
    /**
     * 打开小程序
     *
     * @param context 上下文
     * @param appId 小程序 ID
     * @param configuration 打开配置
     * @param openCallback 打开回调
     */
    fun openWithAppId(
        context: Context,
        appId: String,
        configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    )

    /**
     * 打开小程序
     *
     * @param context 上下文
     * @param appletInfo 小程序信息
     * @param configuration 打开配置
     * @param openCallback 打开回调
     */
    fun openWithInfo(
        context: Context,
        appletInfo: AppletInfo,
        configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    )

    /**
     * 获取小程序的 IUniMP 实例
     *
     * @param appId 小程序 ID
     * @return IUniMP 实例
     */
    fun getIUniMP(appId: String): IUniMP?

    /**
     * 向指定小程序发送事件
     *
     * @param appId 小程序 ID
     * @param event 事件名称
     * @param data 事件数据
     * @return 发送成功返回 true
     */
    fun sendEvent(appId: String, event: String, data: JSONObject?): Boolean

    /**
     * 注册返回栈记录器
     *
     * @param backStackRecord 返回栈记录器
     */
    fun registerBackStackRecord(backStackRecord: BackStackRecord)

    /**
     * 获取本地管理器
     */
    fun getLocalAppManager(): ILocalAppManager

    /**
     * 获取运行中应用管理器
     */
    fun getRunningAppManager(): IRunningAppManager

    /**
     * 下载小程序
     *
     * @param appletInfo 小程序信息
     * @param listener 下载监听器
     */
    fun downloadApplet(appletInfo: AppletInfo, listener: DownloadListener)

    /**
     * 安装小程序
     *
     * @param appletInfo 小程序信息
     * @param callback 安装回调
     */
    fun installApplet(appletInfo: AppletInfo, callback: AppletFlowStatusCallback)

    /**
     * 卸载小程序
     *
     * @param appId 小程序 ID
     */
    fun uninstallApplet(appId: String)

    /**
     * 获取所有小程序
     *
     * @param callback 结果回调
     */
    fun getAllApplets(callback: ResultCallback<List<AppletInfo>>)

    /**
     * 关闭指定小程序
     *
     * @param appId 小程序 ID
     */
    fun shutdownApp(appId: String)

    /**
     * 关闭所有运行中的小程序
     */
    fun closeAllApp()

    /**
     * 检查小程序是否正在运行
     *
     * @param appId 小程序 ID
     * @return 运行中返回 true
     */
    fun isRunning(appId: String): Boolean

    /**
     * 启用/禁用时间限制
     *
     * @param enable 是否启用
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    fun enableTimeLimit(enable: Boolean, startTime: String?, endTime: String?)

    /**
     * 更新小程序信息
     *
     * @param appletInfo 新的小程序信息
     */
    suspend fun updateAppletInfo(appletInfo: AppletInfo)

    /**
     * 解析所有小程序（灰度控制）
     *
     * @param grayTags 灰度标签
     */
    fun resolveAllApp(grayTags: Map<String, Any>?)
}
