package com.prisalin.ydbox.uni

import android.app.Application
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.ui.OpenTempActivity
import com.prisalin.uniapp.core.BaseAppComponent

class YdBoxAppComp : BaseAppComponent() {

    override fun onMainProcessCreate(application: Application) {
        super.onMainProcessCreate(application)

        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(OpenTempActivity::class.java)
        //开启 神策数据收集
        TinyAppSDK.setDataAnalysis( SensorDataAnalysis())
    }

    override fun registerUniModules(application: Application) {
    }
}
