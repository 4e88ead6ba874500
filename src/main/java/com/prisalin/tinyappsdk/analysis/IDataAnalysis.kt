package com.prisalin.tinyappsdk.analysis

import org.json.JSONObject

/** 埋点上报，由接入方实现 */
interface IDataAnalysis {
    fun track(eventName: String?, properties: JSONObject?)
}
