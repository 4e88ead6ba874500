/*
 * Wraps an appid and download parameters as a gateway request under QUALITY_IEP_DOWNLOAD_ACTION.
 */
package com.prisalin.android.nav.data

class QualityIepDownLoadRequest(appid: String, params: QualityIepDownLoadParams) : GatewayRequest<QualityIepDownLoadParams>(QUALITY_IEP_DOWNLOAD_ACTION, appid, params)
