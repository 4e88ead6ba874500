package com.prisalin.tinyappsdk.manager

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.core.IOpenCallback
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.manager.api.IRunningAppManager
import com.prisalin.tinyappsdk.sensor.EVENT_OPEN_MNP
import com.prisalin.tinyappsdk.sensor.KEY_MNP_ID

import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

import java.util.concurrent.ConcurrentHashMap

/**
 * 运行中的小程序（appId -> IUniMP）
 */
class RunningAppManager : IRunningAppManager {
    private val runningApps = ConcurrentHashMap<String, IUniMP>()
    private var backStackRecord: BackStackRecord? = null

    override fun registerBackStackRecord(backStackRecord: BackStackRecord) {
        this.backStackRecord = backStackRecord
    }

    override fun getIUniMP(appId: String): IUniMP? = runningApps[appId]

    override fun isRunning(appId: String): Boolean = runningApps[appId]?.isRuning == true

    override fun closeAll() {
        runningApps.keys.toList().forEach { shutdownApp(it) }
    }

    override fun onClickCloseButton(appId: String, isEnableBackground: Boolean) {
        val uniMP = runningApps[appId] ?: return
        if (isEnableBackground) uniMP.hideUniMP() else uniMP.closeUniMP()
    }

    override fun onCloseApp(appId: String) {
        if (runningApps.remove(appId) != null) backStackRecord?.onAppClosed(appId)
    }

    override fun shutdownApp(appId: String) {
        runningApps[appId]?.closeUniMP()
        onCloseApp(appId)
    }

    override fun openUniApp(context: Context, appId: String, configuration: UniMPOpenConfiguration, openCallback: IOpenCallback) {
        try {
            runningApps[appId] = DCUniMPSDK.getInstance().openUniMP(context, appId, configuration)
            backStackRecord?.onAppOpened(appId)
            TinyAppSDK.dataAnalysis?.track(EVENT_OPEN_MNP, org.json.JSONObject().put(KEY_MNP_ID, appId))
            openCallback.onOpenSuccess()
        } catch (e: Exception) {
            TinyAppSDK.logger.e("小程序 $appId 打开失败", e)
            openCallback.onOpenFailed(-1, "小程序打开失败")
        }
    }

    override fun sendEvent(appId: String, event: String, data: JSONObject?): Boolean =
        runningApps[appId]?.sendUniMPEvent(event, data) ?: false
}
