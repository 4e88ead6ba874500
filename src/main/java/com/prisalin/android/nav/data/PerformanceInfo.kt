/*
 * Performance period, score and garde, each a nullable string.
 */
package com.prisalin.android.nav.data

data class PerformanceInfo(
    val period: String?,
    val score: String?,
    val garde: String?,
)
