/*
 * Gateway envelope; version is fixed and req_time records when the object was created.
 */
package com.prisalin.android.nav.data

open class GatewayRequest<T> (var action:String, var appid:String, var data:T){
    var version:String = "V1.0"
    var req_time:Long = System.currentTimeMillis()
}
