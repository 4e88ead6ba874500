/*
 * Sets up the app's main process and its uni-app extensions. When the main process starts, it
 * keeps one activity out of Sensors Data auto-tracking and sends mini-app analytics through
 * SensorDataAnalysis. At module registration, it binds four module classes and one component to
 * the names that uni-app code looks them up by, and then registers user commands.
 */
package com.prisalin.ydbox.uni

import android.app.Application
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.ui.OpenTempActivity
import com.prisalin.uni.extension.tbs.DocPreviewComponent
import com.prisalin.uniapp.core.BaseAppComponent
import com.prisalin.uniapp.core.ModuleManager
import com.prisalin.ydbox.function.applet.module.UniDingTalkModule
import com.prisalin.ydbox.function.applet.module.UniDocumentModule
import com.prisalin.ydbox.function.applet.module.UserModule
import com.prisalin.ydbox.function.applet.module.YdBoxModule
import io.dcloud.feature.uniapp.UniSDKEngine

class YdBoxAppComp : BaseAppComponent() {

    override fun onMainProcessCreate(application: Application) {
        // The base class setup runs first, so the analytics settings below are applied after it.
        super.onMainProcessCreate(application)

        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(OpenTempActivity::class.java)
        //开启 神策数据收集
        TinyAppSDK.setDataAnalysis( SensorDataAnalysis())
    }

    override fun registerUniModules(application: Application) {
        // This module's name comes from its own constant; the other three use string literals that
        // must match the names the uni-app side requests.
        ModuleManager.registerUniModule(YdBoxModule.MODULE_NAME, YdBoxModule::class.java)
        ModuleManager.registerUniModule("UniDingTalkModule", UniDingTalkModule::class.java)
        ModuleManager.registerUniModule("UniDocumentModule", UniDocumentModule::class.java)
        ModuleManager.registerUniModule("UserModule", UserModule::class.java)
        UniSDKEngine.registerComponent("DocPreviewComponent", DocPreviewComponent::class.java)
        registerUserCommands()
    }
}
