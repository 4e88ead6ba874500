package com.prisalin.tinyappsdk.ipc.mainprocess

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 主进程服务：小程序进程绑定后，通过 MainProcessCommandCaller 执行主进程命令
 */
class MainProcessService : Service() {
    private val commandCaller by lazy { MainProcessCommandCaller() }

    override fun onBind(intent: Intent?): IBinder = commandCaller
}
