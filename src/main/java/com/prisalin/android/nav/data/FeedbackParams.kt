/*
 * Feedback-count payload sent inside FeedbackRequest, and both of its fields are nullable.
 */
package com.prisalin.android.nav.data

data class FeedbackParams(
    val appName: String?,
    val phone: String?
)
