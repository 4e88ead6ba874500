/*
 * Gateway request that calls the getUniappInfo method with a pid payload.
 */
package com.prisalin.tinyappsdk.remote.request

class AppInfoRequest(appId: String, params: AppletInfoParams) :
    YdBaseRequest<AppletInfoParams>("appstore.appstore.h5.pub.getUniappInfo", appId, params)
