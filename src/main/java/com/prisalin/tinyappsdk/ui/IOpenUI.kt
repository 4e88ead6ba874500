/*
 * What UiOpenCallback shows on the open screen: info, success or failure.
 */
package com.prisalin.tinyappsdk.ui

import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/** 小程序打开页 */
interface IOpenUI {
    fun showOpenSuccess()
    fun showOpenFailed(code: Int, msg: String)
    fun showAppletInfo(appletInfo: AppletInfo)
}
