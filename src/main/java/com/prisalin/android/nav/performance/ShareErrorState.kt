/*
 * Error variant of the share view state, carrying a display message.
 */
package com.prisalin.android.nav.performance

data class ShareErrorState(val msg:String): ShareViewState()
