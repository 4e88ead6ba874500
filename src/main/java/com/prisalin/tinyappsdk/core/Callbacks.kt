package com.prisalin.tinyappsdk.core

import android.app.Activity
import android.content.Context

/** 一次性结果回调 */
interface ResultCallback<T> {
    fun onResult(result: T)
}

/** 小程序打开结果 */
interface IOpenCallback {
    fun onOpenSuccess()
    fun onOpenFailed(code: Int, msg: String)
}

/** 外部调用方的打开回调 */
interface SimpleOpenCallback {
    fun onOpenSuccess()
    fun onOpenFailed(code: Int, msg: String)
}

/** 扫码结果 */
interface IScanResultListener {
    fun onError(msg: String)
    fun onSuccess()
}

/** 接入方提供的灰度标识 */
interface IGrayTagProvider {
    fun provideGrayTag(context: Context?): Map<String, Any>?
}

/** 小程序要求更高的 App 版本时，点击"更新"的处理 */
interface IClickUpdateAppListener {
    fun onClickUpdateApp(activity: Activity)
}
