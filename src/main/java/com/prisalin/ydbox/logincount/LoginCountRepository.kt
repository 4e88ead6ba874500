/*
 * Performs the login-count gateway call and keeps the last successful value in memory; later calls
 * return it without a request until clearCache runs.
 */
package com.prisalin.ydbox.logincount

import android.util.Log

object LoginCountRepository {
    // Cached result of the last successful request
    private var loginCount: String? = null

    fun clearCache() {
        loginCount = null
    }

    suspend fun getLoginCount(): Result<String?> {
        return try {
            // A null value from the server is stored as null, so the next call sends the request
            // again.
            if (loginCount != null) {
                Result.success(loginCount)
            } else {
                val url = LoginCount.getGatewayUrl()
                val apiService = RetrofitManager.createRetrofit().create(ApiService::class.java)
                val appId =  if (LoginCount.isDebug) {
                    "<test-app-id>"
                } else {
                    "<prod-app-id>"
                }
                val request = LoginCountRequest(appId,LoginCount.getUserId())
                val result: GatewayResponse<YdBaseDTO<String>>? = apiService.getLoginCount(url, request)
                Log.i("LoginCount","getLoginCount success "+result?.result()?.result());
                loginCount = result?.result()?.result()
                Result.success(loginCount)
            }
        }catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including network and parsing errors, becomes a YdApiException with
            // code 201 and the exception's message.
            Result.failure(YdApiException("201",e.message))
        }
    }

}
