package com.prisalin.tinyappsdk.manager

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.IOpenCallback

import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
 * Controls applets that are running, addressed by appId: opening, bringing to the foreground,
 * closing, shutting down and sending events. getIUniMP is nullable for an appId with no running
 * applet. The registered BackStackRecord is used for shared handling such as offline state.
 */
interface IRunningAppManager {

    /**
     * 传入 BackStackRecord 注册表
     * 用于统一管理异常，如离线信息等使用
     */
    fun registerBackStackRecord(backStackRecord: BackStackRecord)

    /**
     * 获取指定 appId 运行的小程序。
     *
     * @param	appId						    	要获取的小程序id
     */
    fun getIUniMP(appId:String): IUniMP?


    /**
     * 判断uniapp是否已经启动。
     *
     * @param	appId						要获取的小程序id
     */
    fun isRunning(appId: String): Boolean


    /**
     * 关闭所有小程序
     */
    fun closeAll()

    /**
     * 用于接收 小程序点击 关闭按钮的事件
     */
    fun onClickCloseButton(appId: String)

    /**
     * 关闭指定的 applet
     */
    fun onCloseApp(appId: String)

    /**
     * 停止指定的 applet
     */
    fun shutdownApp(appId: String)

    /**
     * 展示指定的 applet 为活动状态（即前台展示）
     */
    fun showUniApp(appId: String)

    /**
     * 打开小程序
     *
     * @param   context             使用的context
     * @param   appId               小程序id
     * @param   configuration       打开小程序配置信息
     * @param   openCallback        打开小程序的结果
     */
    fun openUniApp(
        context: Context, appId: String,
        configuration: UniMPOpenConfiguration,
        openCallback: IOpenCallback
    )

    /**
     * 发送事件给小程序
     *
     * @param appId									小程序id
     * @param event									事件id
     * @param data									数据
     */
    fun sendEvent(appId: String, event: String, data: JSONObject): Boolean

}
