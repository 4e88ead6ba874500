/*
 * Applies the config block to a new CoroutineScopeConfig bound to this scope, then returns the Job
 * from its launch.
 */
package com.prisalin.android.nav.http

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * description：基础的网络请求处理工具
 **/
inline fun CoroutineScope.safeLaunch(config: CoroutineScopeConfig.() -> Unit): Job {
    return CoroutineScopeConfig(this).apply(config).launch()
}
