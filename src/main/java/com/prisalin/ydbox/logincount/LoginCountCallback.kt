/*
 * Receives the login count, or null when the request or delivery failed.
 */
package com.prisalin.ydbox.logincount

interface LoginCountCallback {
    fun loginCount(count:String?)
}
