/*
 * Forwards named commands and their JSON parameters from this process to MainProcessService
 * through a bound IToMainProcess proxy, relaying the reply string to the caller's callback.
 * initIPCConnection must be called before commands can reach the service; the proxy is set on
 * connect, cleared on disconnect, and binding is retried with the application context when one is
 * available. While unconnected, executeCommand replies at once with a failure JSON (code -1,
 * success false) rather than queuing the command.
 */
package com.prisalin.tinyappsdk.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.alibaba.fastjson.JSONObject
import com.prisalin.tinyappsdk.ICallbackFromMainprocess
import com.prisalin.tinyappsdk.IToMainProcess
import com.prisalin.tinyappsdk.ipc.mainprocess.MainProcessService
import com.prisalin.tinyappsdk.util.AppUtil

/**
 * 命令分发中心 单例
 */
object CommandDispatcher :
    ServiceConnection {

    /**
     * Main-process proxy; null until the bind completes and after each disconnect.
     */
    private var processInterface: IToMainProcess? = null

    /**
     * 初始化 IPC 连接
     */
    fun initIPCConnection(context: Context) {
        val intent = Intent(context, MainProcessService::class.java)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    /**
     * service 连接建立
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        processInterface = IToMainProcess.Stub.asInterface(service)
    }

    /**
     * service 连接断开
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        processInterface = null
        // 尝试重新绑定服务
        AppUtil.getAppContext()?.let { initIPCConnection(it) }
    }

    /**
     * 子进程 发送指令，主进程会根据 commandName 找到提前注入的 command，然后执行
     */
    fun executeCommand(commandName: String?, jsonParams: String?, callback: IResultCallback?) {
        if (processInterface == null) {
            val result = JSONObject()
            result["code"] = -1
            result["success"] = false
            result["msg"] = "command\u8c03\u7528\u5f02\u5e38 processInterface null"
            callback?.onResult(result.toJSONString())
        } else {
            processInterface?.handleCommand(commandName, jsonParams,
                object : ICallbackFromMainprocess.Stub() {
                    // Runs when the main process answers; the reply passes through unchanged.
                    override fun onResult(response: String?) {
                        callback?.onResult(response)
                    }
                })
        }
    }

}
