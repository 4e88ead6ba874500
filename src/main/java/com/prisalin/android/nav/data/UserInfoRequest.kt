/*
 * Builds a gateway request under USER_INFO_ACTION whose payload is the nullable userId.
 */
package com.prisalin.android.nav.data

class UserInfoRequest(appid: String, userId: String?) : GatewayRequest<String?>(USER_INFO_ACTION, appid, userId)
