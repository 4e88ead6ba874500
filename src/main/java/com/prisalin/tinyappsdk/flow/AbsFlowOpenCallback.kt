package com.prisalin.tinyappsdk.flow

import com.prisalin.tinyappsdk.core.IOpenCallback
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/**
 * 打开流程回调：流程成功后交给 CanOpenCallback 打开，流程失败即打开失败
 */
abstract class AbsFlowOpenCallback : IOpenCallback, AppletFlowStatusCallback {
    private var canOpenCallback: CanOpenCallback? = null

    fun setCanOpenCallback(callback: CanOpenCallback) {
        canOpenCallback = callback
    }

    /** 拿到小程序信息（打开前） */
    open fun onGetAppletInfo(info: AppletInfo) {}

    override fun onFlowSuccess(info: AppletInfo) {
        canOpenCallback?.onCanOpen(info)
    }

    override fun onFlowError(info: AppletInfo, code: Int, msg: String) {
        onOpenFailed(code, msg)
    }
}
