/*
 * Gateway action name that UserInfoRequest passes to its GatewayRequest base.
 */
package com.prisalin.android.nav.data

const val USER_INFO_ACTION = "ydboxserver.ydappstore.remote.call.queryEmployeeInfo"
