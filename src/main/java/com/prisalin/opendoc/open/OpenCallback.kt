package com.prisalin.opendoc.open

/**
 * Result of opening a document with another app.
 */
interface OpenCallback {
    fun openFail(error: String)
    fun openSuccess()
}
