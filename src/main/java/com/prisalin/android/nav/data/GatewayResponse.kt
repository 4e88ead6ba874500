package com.prisalin.android.nav.data

import com.prisalin.android.nav.http.YdApiException

/**
 * Gateway envelope: {req_time, res_time, success, errorcode, msg, body}. result() gives the body,
 * or throws YdApiException when the gateway reports a failure.
 */
open class GatewayResponse<T> {
    var req_time: Long = 0
    var res_time: Long = 0
    var success: Boolean = false
    var errorcode: String? = null
    var msg: String? = null
    var body: T? = null

    fun result(): T? {
        if (!success) throw YdApiException(errorcode ?: "-1", msg)
        return body
    }
}
