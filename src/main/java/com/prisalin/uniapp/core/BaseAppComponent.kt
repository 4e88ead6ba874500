package com.prisalin.uniapp.core

import android.app.Application

import com.prisalin.tinyappsdk.core.TinyAppSDK

/**
 * 小程序接入组件：Application.onCreate 中调用 onMainProcessCreate，初始化 TinyAppSDK 并注册 uni 原生模块
 */
open class BaseAppComponent {

    open fun onMainProcessCreate(application: Application) {
        TinyAppSDK.init(application)
        registerUniModules(application)
    }

    /** 注册 uni 原生模块与组件（ModuleManager.registerUniModule） */
    open fun registerUniModules(application: Application) {}
}
