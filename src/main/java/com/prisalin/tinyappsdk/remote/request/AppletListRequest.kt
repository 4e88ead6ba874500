/*
 * Gateway request for the applet list: getUniappList action, app key and gray tags as data.
 */
package com.prisalin.tinyappsdk.remote.request

/** 应用商店中当前用户可用的小程序列表 */
class AppletListRequest(appId: String?, params: AppletListParams) :
    YdBaseRequest<AppletListParams>("appstore.appstore.h5.pub.getUniappList", appId, params)

data class AppletListParams(
    val appKey: String?,
    val grayTags: Map<String, Any>?
)
