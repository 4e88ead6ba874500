/*
 * Feedback and report counts, and either one is null when it is absent.
 */
package com.prisalin.android.nav.data

data class FeedbackCount(
    val feedback: Count? = null,
    val report: Count? = null
)
