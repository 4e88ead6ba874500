package com.prisalin.tinyappsdk.log

/**
 * @Description 外部注入的日志打印
 */
interface ILogExtension {
    // 对应需要打印的日志
    fun log(tag: String, message: String)
}
