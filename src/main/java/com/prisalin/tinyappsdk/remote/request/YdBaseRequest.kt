package com.prisalin.tinyappsdk.remote.request

/** 网关请求外层：{action, appid, version, req_time, data} */
open class YdBaseRequest<P>(val action: String, val appid: String?, val data: P) {
    val version: String = "V1.0"
    val req_time: Long = System.currentTimeMillis()
}
