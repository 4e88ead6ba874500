/*
 * Sealed root of the states the share download publishes, so a when over them can be exhaustive.
 */
package com.prisalin.android.nav.performance

sealed class ShareViewState
