/*
 * Request body carrying the scanned pid for the mini-program lookup.
 */
package com.prisalin.tinyappsdk.remote.request

data class AppletInfoParams (
    val pid:String
)
