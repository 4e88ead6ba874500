package com.prisalin.tinyappsdk.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** SDK 协程作用域：主线程，单个任务失败不影响其它任务 */
object TinyAppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
