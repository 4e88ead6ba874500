/*
 * Shared nav constants; DEFAULT_STRING joins three DEFAULT_CHAR values with slashes, giving
 * "-/-/-".
 */
package com.prisalin.android.nav.config

const val DEFAULT_CHAR = "-"

const val DEFAULT_STRING = DEFAULT_CHAR +"/"+ DEFAULT_CHAR +"/"+ DEFAULT_CHAR

const val TEST_GATEWAY_APP_ID = "TEST_GATEWAY_APP_ID_PLACEHOLDER"

const val PRO_GATEWAY_APP_ID = "PRO_GATEWAY_APP_ID_PLACEHOLDER"
