/*
 * Declares the gateway POST call; each call passes its full URL, which replaces Retrofit's base
 * URL.
 */
package com.prisalin.ydbox.logincount

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
    @POST
    suspend fun getLoginCount(
        @Url url:String,
        @Body request: LoginCountRequest
    ):GatewayResponse<YdBaseDTO<String>>
}
