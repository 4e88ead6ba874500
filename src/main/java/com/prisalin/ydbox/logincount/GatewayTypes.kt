package com.prisalin.ydbox.logincount

/**
 * The gateway envelope, service result and error are the nav module's.
 */
typealias GatewayResponse<T> = com.prisalin.android.nav.data.GatewayResponse<T>
typealias YdBaseDTO<T> = com.prisalin.android.nav.data.YdBaseDTO<T>
typealias YdApiException = com.prisalin.android.nav.http.YdApiException
