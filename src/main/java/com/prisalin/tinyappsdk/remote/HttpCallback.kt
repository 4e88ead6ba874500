/*
 * Receives one gateway request's parsed result, or its error code and message.
 */
package com.prisalin.tinyappsdk.remote

/** 网关请求结果，在主线程回调 */
interface HttpCallback<in T> {
    fun onSuccess(response: T?)
    fun onFailure(errorCode: String?, errorMsg: String?)
}
