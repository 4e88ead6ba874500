/*
 * Gateway action name that QualityIepDownLoadRequest passes to its GatewayRequest base.
 */
package com.prisalin.android.nav.data

const val QUALITY_IEP_DOWNLOAD_ACTION = "ydCommanderGxt.v1.home.data.qualityEfficDownLoadUrl"
