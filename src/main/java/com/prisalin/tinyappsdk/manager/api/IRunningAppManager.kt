/*
 * Declares how running mini programs are handled by appId: registering a BackStackRecord, finding
 * a running IUniMP, asking whether one runs, opening one with a UniMPOpenConfiguration and an
 * IOpenCallback, closing or shutting down one or all, and sending a named event with optional JSON
 * data for a Boolean result.
 */
package com.prisalin.tinyappsdk.manager.api

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.IOpenCallback
import com.prisalin.tinyappsdk.manager.BackStackRecord

import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
 * 运行中小程序管理（按 appId）：打开、关闭、停止、发送事件
 */
interface IRunningAppManager {
    fun registerBackStackRecord(backStackRecord: BackStackRecord)

    fun getIUniMP(appId: String): IUniMP?

    fun isRunning(appId: String): Boolean

    fun closeAll()

    /** 胶囊关闭按钮：允许后台运行时只隐藏，否则关闭 */
    fun onClickCloseButton(appId: String, isEnableBackground: Boolean)

    /** 小程序已关闭 */
    fun onCloseApp(appId: String)

    fun shutdownApp(appId: String)

    fun openUniApp(context: Context, appId: String, configuration: UniMPOpenConfiguration, openCallback: IOpenCallback)

    fun sendEvent(appId: String, event: String, data: JSONObject?): Boolean
}
