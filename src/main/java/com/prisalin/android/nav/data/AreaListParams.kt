/*
 * Area-list payload that carries a nullable empCode.
 */
package com.prisalin.android.nav.data

data class AreaListParams(val empCode:String?)
