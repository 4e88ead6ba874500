/*
 * Fetches the current user's info from the feedback gateway once and keeps it in memory, so later
 * calls return the cached value until clearCache empties it. The request pairs a code chosen by
 * the debug flag with the user id from NavParamRepository, and every exception becomes a failed
 * Result.
 */
package com.prisalin.android.nav.repository

import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.data.ApiService
import com.prisalin.android.nav.data.GatewayResponse
import com.prisalin.android.nav.data.UserInfo
import com.prisalin.android.nav.data.UserInfoRequest
import com.prisalin.android.nav.data.YdBaseDTO
import com.prisalin.android.nav.http.RetrofitManager
import com.prisalin.android.nav.http.YdApiException

object UserInfoRepository {

    private var userInfo: UserInfo? = null

    /**
     * A null result is not cached, so the next call asks the server again. A success can carry
     * null when the response or its inner DTO is missing, and a failed cast ends up in the catch
     * like any other error.
     */
    suspend fun getUserInfo(): Result<UserInfo?> {
        return try {
            if (userInfo != null) {
                return Result.success(userInfo!!)
            }

            val feedbackUrl = NavComponent.getFeedbackUrl()
            val apiService = RetrofitManager.createRetrofit().create(ApiService::class.java)
            val expCode = if (NavComponent.isDebug()) {
                "YOUR_DEBUG_APP_KEY"
            } else {
                "YOUR_RELEASE_APP_KEY"
            }
            val userInfoRequest = UserInfoRequest(expCode, NavParamRepository.userId)
            val response: GatewayResponse<YdBaseDTO<UserInfo>>? = apiService.getWtUserInfo(feedbackUrl, userInfoRequest)

            val dto = response?.result() as YdBaseDTO<*>?
            val info = dto?.result() as UserInfo?
            NavComponent.logI("getUserInfo success $info")
            userInfo = info
            return Result.success(info)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(YdApiException("201", e.message))
        }
    }

    fun clearCache() {
        userInfo = null
    }
}
