/*
 * Data holder with a single nullable url field.
 */
package com.prisalin.android.nav.data

data class QualityIepDownload(
        val url: String?
)
