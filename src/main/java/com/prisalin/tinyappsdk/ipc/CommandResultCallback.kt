package com.prisalin.tinyappsdk.ipc

/**
 * 命令执行结果回调
 */
interface CommandResultCallback {
    // 单次命令执行返回的Json字符串
    fun onResult(result: String?)
}
