/*
 * Adapts the mini-app SDK's analytics hook to Sensors Data, recording every tracked call's
 * properties under the single event name open_mnp.
 */
package com.prisalin.ydbox.uni

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.prisalin.tinyappsdk.analysis.IDataAnalysis
import org.json.JSONObject

class SensorDataAnalysis : IDataAnalysis {
    override fun track(eventName: String?, properties: JSONObject?) {

        SensorsDataAPI.sharedInstance().track("open_mnp", properties)
    }
}
