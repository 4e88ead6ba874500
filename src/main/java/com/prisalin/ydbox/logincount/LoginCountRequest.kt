/*
 * Login-count request: the user id is the payload under the fixed query action.
 */
package com.prisalin.ydbox.logincount

const val LOGIN_COUNT_ACTION = "appstore.appstore.application.queryLogonCount"

class LoginCountRequest(
    appId:String,
    userId:String?,
) : GatewayRequest<String?>(LOGIN_COUNT_ACTION,appId,userId)
