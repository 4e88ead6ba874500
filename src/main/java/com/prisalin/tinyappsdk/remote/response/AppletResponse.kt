/*
 * Types the applet-list reply as gateway envelope, business envelope, then uniapps, and maps each
 * entry to AppletInfo.
 */
package com.prisalin.tinyappsdk.remote.response

import com.prisalin.tinyappsdk.manager.bean.AppletInfo

class AppletResponse : GatewayResponse<WtResponse<AppletListData>>()

class AppletListData {
    var uniapps: List<AppletDTO>? = null
}

fun AppletDTO.map2Info(): AppletInfo =
    AppletInfo(appId ?: "", appName, versionName ?: "", wgtUrl, minAppVersion, type)
