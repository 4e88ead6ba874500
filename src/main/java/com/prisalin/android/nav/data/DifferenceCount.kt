/*
 * Nullable string counts: total, checkPass and other.
 */
package com.prisalin.android.nav.data

data class DifferenceCount(
    val total:String?,
    val checkPass:String?,
    val other:String?
)
