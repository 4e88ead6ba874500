/*
 * Parameters for the download-URL gateway request; dateType, themeCode and token fall back to
 * defaults when omitted.
 */
package com.prisalin.android.nav.data

data class QualityIepDownLoadParams(
        val placeType: String?,
        val place: String?,
        val date: String?,
        val dateType: String? = "1",
        val themeCode: String? = "T000",
        val token: String? = "YOUR_TOKEN"
)
