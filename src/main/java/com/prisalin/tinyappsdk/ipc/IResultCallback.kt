/*
 * One-method callback handing back an optional response string, as executeCommand uses it.
 */
package com.prisalin.tinyappsdk.ipc

// 这是一个比较通用的回调接口
interface IResultCallback {
    fun onResult(response: String?)
}
