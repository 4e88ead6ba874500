/*
 * Function object that creates a new DownLoadUtil on each invoke.
 */
package com.prisalin.fileoperation.util

/**
 * 创建 DownLoadUtil 实例
 */
internal object DownLoadUtilInstanceInitializer : () -> DownLoadUtil {
    override fun invoke(): DownLoadUtil = DownLoadUtil()
}
