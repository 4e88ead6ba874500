package com.prisalin.android.nav.http

/**
 * A failure reported by the gateway or a service: its error code and message.
 */
class YdApiException(val code: String, val msg: String?) : Exception("[$code] $msg")
