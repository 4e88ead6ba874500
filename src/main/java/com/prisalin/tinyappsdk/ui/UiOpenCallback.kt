/*
 * Forwards open-flow events to whichever IOpenUI is attached; onActivityCreate attaches a screen
 * and ON_DESTROY detaches it, so this object must be observing that screen's lifecycle.
 */
package com.prisalin.tinyappsdk.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.prisalin.tinyappsdk.flow.AbsFlowOpenCallback
import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/**
 * 打开页的流程回调：结果交给页面（IOpenUI）；页面销毁后不再回调
 */
class UiOpenCallback : AbsFlowOpenCallback(), LifecycleEventObserver {
    /**
     * Null before onActivityCreate and after destroy; each forward then does nothing, so late
     * results reach no destroyed screen.
     */
    private var openUI: IOpenUI? = null

    fun onActivityCreate(openUI: IOpenUI) {
        this.openUI = openUI
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) openUI = null
    }

    override fun onGetAppletInfo(info: AppletInfo) {
        openUI?.showAppletInfo(info)
    }

    override fun onOpenSuccess() {
        openUI?.showOpenSuccess()
    }

    override fun onOpenFailed(code: Int, msg: String) {
        openUI?.showOpenFailed(code, msg)
    }
}
