/*
 * Gateway action name that every FeedbackRequest sends.
 */
package com.prisalin.android.nav.data

const val FEEDBACK_ACTION = "lowcode.open.custom.logic.feedback.report.total"
