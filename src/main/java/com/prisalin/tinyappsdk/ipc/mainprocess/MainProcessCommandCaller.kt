/*
 * Runs in the main process as the IToMainProcess binder: it looks up the command registered under
 * the given name, executes it with the raw JSON parameters and forwards its result to the remote
 * callback. A missing command, or an exception thrown during lookup or while execute runs, becomes
 * a failure JSON with code -1, success false and the exception message.
 */
package com.prisalin.tinyappsdk.ipc.mainprocess

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.ICallbackFromMainprocess
import com.prisalin.tinyappsdk.IToMainProcess
import com.prisalin.tinyappsdk.ipc.CommandManager
import com.prisalin.tinyappsdk.ipc.CommandResultCallback

/**
 * 主进程处理 子进程发过来的IPC子类
 */
class MainProcessCommandCaller :
    IToMainProcess.Stub() {

    override fun handleCommand(
        commandName: String?,
        jsonParams: String?,
        callback: ICallbackFromMainprocess?
    ) {
        // A null name is dropped without any reply to the callback.
        if (commandName == null) return
        try {
            // 解析子命令 找到对应的指令
            // 1、同小程序 bridge 通信的Command
            val command = CommandManager.getCommand(commandName)
                ?: throw IllegalStateException("command not found: $commandName")
            command.execute(jsonParams, object : CommandResultCallback {
                override fun onResult(result: String?) {
                    callback?.onResult(result)
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val result = JSONObject()
            result["code"] = -1
            result["success"] = false
            result["msg"] = "command\u8c03\u7528\u5f02\u5e38 ${e.message}"
            callback?.onResult(result.toJSONString())
        }

    }
}
