/*
 * Asks for the feedback count by sending an appid together with the app name and phone number held
 * in NavParamRepository, and returns the count inside a Result.
 */
package com.prisalin.android.nav.repository

import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.data.ApiService
import com.prisalin.android.nav.data.FeedbackCount
import com.prisalin.android.nav.data.FeedbackParams
import com.prisalin.android.nav.data.FeedbackRequest
import com.prisalin.android.nav.http.RetrofitManager
import com.prisalin.android.nav.http.YdApiException

class FeedbackRepository {
    suspend fun getFeedbackCount(): Result<FeedbackCount?> {
        try {
            // 设置请求的URL地址
            val url = NavComponent.getFeedbackUrl()
            val api = RetrofitManager.createRetrofit().create(ApiService::class.java)
            // The appid is the debug key when NavComponent.isDebug() is true and the release key
            // otherwise. The response is unwrapped through two result() levels, and a null at
            // either level returns success(null), not a failure.
            val data = api.getFeedbackCount(
                url, FeedbackRequest(
                    appid = if (NavComponent.isDebug()) "FEEDBACK_DEBUG_KEY" else "FEEDBACK_RELEASE_KEY",
                    FeedbackParams(appName = NavParamRepository.appName, phone = NavParamRepository.phoneNumber)
                )
            )
                ?.result()?.result()
            NavComponent.logI("getFeedbackCount success $data")
            return Result.success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure(YdApiException(code = "201", msg = e.message))
        }
    }

}
