/*
 * Common gateway request envelope: version is fixed and req_time is stamped when the object is
 * constructed.
 */
package com.prisalin.ydbox.logincount

open class GatewayRequest <T>(
    action:String,
    appid:String,
    data:T
){
    var action = action
    var appid = appid
    var version ="V1.0"
    var req_time:Long =System.currentTimeMillis()
    var data:T = data
}
