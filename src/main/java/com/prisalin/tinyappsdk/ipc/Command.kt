/*
 * Each command receives optional string parameters and answers through a result callback.
 */
package com.prisalin.tinyappsdk.ipc

/**
 * 所有命令需要实现的基础接口
 * 小程序容器进程，以及其他进程收到jsBridge指令后，需要实现对应的 Command
 */
interface Command {
    fun execute(params: String?, callback: CommandResultCallback)

}
