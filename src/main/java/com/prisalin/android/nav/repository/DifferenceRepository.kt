/*
 * Fetches the gap overview count for the user bound in NavParamRepository and returns it inside a
 * Result.
 */
package com.prisalin.android.nav.repository

import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.data.ApiService
import com.prisalin.android.nav.data.DifferenceCount
import com.prisalin.android.nav.http.RetrofitManager
import com.prisalin.android.nav.http.YdApiException

object DifferenceRepository {
    /**
     * Builds a fresh ApiService on each call and sends the userId, or an empty string when none is
     * bound. A null response gives success(null), and every exception becomes a failure with code
     * "201" and the original message.
     */
    suspend fun getDifferenceCount(): Result<DifferenceCount?> {
        try {
            // 设置请求的URL地址
            val url = "${NavComponent.getDifferenceUrl()}/improvementSuggestions/gap/overview"
            // 创建Retrofit实例
            val differenceApi = RetrofitManager.createRetrofit().create(ApiService::class.java)
            val data = differenceApi.getDifferenceCount(
                url,
                NavParamRepository.userId.orEmpty()
            )
            NavComponent.logI("getDifferenceCount success ${data?.result()}")
            return Result.success(data?.result())
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure(YdApiException(code = "201", msg = e.message))
        }
    }

}
