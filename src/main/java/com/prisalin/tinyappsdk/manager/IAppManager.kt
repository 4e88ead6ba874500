package com.prisalin.tinyappsdk.manager

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.ResultCallback
import com.prisalin.tinyappsdk.download.DownloadListener
import com.prisalin.tinyappsdk.flow.AbsFlowOpenCallback
import com.prisalin.tinyappsdk.flow.AppletFlowStatusCallback
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
 * 小程序管理类
 */
interface IAppManager {

    /**
     * 开始安装指定的applet
     * @param appletInfo 小程序信息
     * @param callback 状态回调
     */
    fun installApplet(
        appletInfo: AppletInfo,
        callback: AppletFlowStatusCallback
    )

    /**
     * 卸载指定的applet
     * @param appletInfo 小程序信息
     */
    suspend fun uninstallApplet(appletInfo: AppletInfo)

    /**
     * 卸载指定的applet
     * @param appId 小程序Id
     */
    fun uninstallApplet(appId: String)


    /**
     * 修改小程序的状态，用于下载状态管理
     */
    suspend fun updateAppletInfo(appletInfo: AppletInfo)


    /**
     * 下载小程序
     * @param appletInfo
     * @param listener
     */
    fun downloadApplet(appletInfo: AppletInfo, listener: DownloadListener)

    /**
     * 传入 BackStackRecord 注册表
     * 用于统一管理异常，如离线信息等使用
     */
    fun registerBackStackRecord(backStackRecord: BackStackRecord)

    /**
     * 打开小程序
     *
     * @param   context             使用的context
     * @param   appId               小程序id
     * @param   configuration       打开小程序配置信息
     * @param   openCallback        打开小程序的结果
     */
    fun openWithAppId(
        context: Context, appId: String,
        configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    )

    /**
     * 打开小程序
     *
     * @param   context             使用的context
     * @param   appletInfo          小程序信息
     * @param   configuration       打开小程序配置信息
     * @param   openCallback        打开小程序的结果
     */
    fun openWithInfo(
        context: Context, appletInfo: AppletInfo,
        configuration: UniMPOpenConfiguration,
        openCallback: AbsFlowOpenCallback
    )

    /**
     * 安装小程序
     */
    fun uniInstallApplet(appletInfo: AppletInfo, callback: IUniMPReleaseCallBack)

    /**
     * 关闭所有小程序
     */
    fun closeAllApp()

    /**
     * 发送事件给小程序
     *
     * @param appId									小程序id
     * @param event									事件id
     * @param data									数据
     */
    fun sendEvent(appId: String, event: String, data: JSONObject): Boolean


    /**
     * 获取指定 appId 运行的小程序。
     *
     * @param	appId						    	要获取的小程序id
     */
    fun getIUniMP(appId: String): IUniMP?

    /**
     * 判断uniapp是否已经启动。
     *
     * @param	appId						要获取的小程序id
     */
    fun isRunning(appId: String): Boolean

    /**
     * 查询小程序In（远程）
     * @param callback 回调
     */
    fun getAllApplets(callback: ResultCallback<List<AppletInfo>>)

    /**
     * 删除下载记录
     */
    suspend fun removeDownloadRecord(appletInfo: AppletInfo)

    /**
     * 更新对应的小程序
     */
    fun resolveAllApp(grayTags: Map<String, Any>)
}
