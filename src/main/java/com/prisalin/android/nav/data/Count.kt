/*
 * Counts for one category, held as nullable strings rather than numbers.
 */
package com.prisalin.android.nav.data

data class Count(
    val requireNum: String?,
    val doneNum: String?,
    val untreatedNum: String?,
)
