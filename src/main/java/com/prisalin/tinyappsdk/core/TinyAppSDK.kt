package com.prisalin.tinyappsdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import com.prisalin.tinyappsdk.analysis.IDataAnalysis
import com.prisalin.tinyappsdk.ipc.CommandDispatcher
import com.prisalin.tinyappsdk.log.TinyLogger
import com.prisalin.tinyappsdk.manager.UniAppManager
import com.prisalin.tinyappsdk.manager.bean.AppletInfo
import com.prisalin.tinyappsdk.ui.OpenTempActivity
import com.prisalin.tinyappsdk.ui.ScanActivity

import io.dcloud.feature.sdk.DCUniMPSDK

import org.json.JSONObject

/**
 * 小程序 SDK 入口：初始化、打开、列表、卸载、扫码，以及接入方注入的灰度标识、更新点击、埋点、日志
 */
object TinyAppSDK {
    val logger = TinyLogger()
    var context: Context? = null
        private set
    var grayTagProvider: IGrayTagProvider? = null
    var clickUpdateAppListener: IClickUpdateAppListener? = null
    var dataAnalysis: IDataAnalysis? = null
        private set

    /**
     * @param isEnableBackground 胶囊关闭按钮只把小程序放到后台
     */
    @JvmOverloads
    fun init(application: Application, isEnableBackground: Boolean = false) {
        context = application
        DCUniMPSDK.getInstance().initialize(application)
        UniAppManager.init(application, isEnableBackground)
        CommandDispatcher.initIPCConnection(application)
    }

    fun setDataAnalysis(analysis: IDataAnalysis) {
        dataAnalysis = analysis
    }

    @JvmOverloads
    fun openUniAppWithAppId(
        context: Context, appId: String, startExtraData: JSONObject? = null,
        redirectPath: String? = null, callback: SimpleOpenCallback? = null
    ) {
        OpenTempActivity.startWithAppId(context, appId, startExtraData, redirectPath, callback)
    }

    fun openUniAppWithInfo(
        context: Context, appletInfo: AppletInfo, startExtraData: JSONObject?,
        redirectPath: String?, callback: SimpleOpenCallback?
    ) {
        OpenTempActivity.startWithAppInfo(context, appletInfo, startExtraData, redirectPath, callback)
    }

    fun getAllApplets(callback: ResultCallback<List<AppletInfo>>) = UniAppManager.getAllApplets(callback)

    fun uninstallApplet(appId: String) = UniAppManager.uninstallApplet(appId)

    fun closeAllApp() = UniAppManager.closeAllApp()

    /** 静默更新时间段，如 "01:00:00" - "05:00:00" */
    fun enableTimeLimit(enable: Boolean, startTime: String?, endTime: String?) =
        UniAppManager.enableTimeLimit(enable, startTime, endTime)

    /** 扫小程序码 */
    fun startScan(activity: Activity) {
        activity.startActivity(Intent(activity, ScanActivity::class.java))
    }
}
