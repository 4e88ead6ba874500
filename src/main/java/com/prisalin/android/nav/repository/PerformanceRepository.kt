/*
 * Loads the performance evaluation info for the bound user and keeps it in memory. Later calls
 * reuse that response until clearCache runs, which NavParamRepository.unbind does.
 */
package com.prisalin.android.nav.repository

import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.data.ApiService
import com.prisalin.android.nav.data.PerformanceInfo
import com.prisalin.android.nav.http.RetrofitManager
import com.prisalin.android.nav.http.YdApiException

object PerformanceRepository {
    /**
     * The cache is not keyed by user, so a cached value is returned for whichever userId is bound
     * at the time.
     */
    private var performanceInfo: PerformanceInfo? = null
    fun clearCache() {
        performanceInfo = null
    }

    suspend fun getPerformanceInfo(): Result<PerformanceInfo?> {
        try {
            // A cache hit returns before any URL or Retrofit work is done.
            performanceInfo?.let {
                return Result.success(it)
            }
            // 设置请求的URL地址
            val url = "${NavComponent.getBaseInfoUrl()}prod-api/h5api/peEvaluation/getInfoByUserId"
            val performanceApi = RetrofitManager.createRetrofit().create(ApiService::class.java)
            val data = performanceApi.getPerformanceInfo(url, NavParamRepository.userId.orEmpty())
                ?.result()
            NavComponent.logI("getPerformanceInfo success $data")
            // A null result leaves the cache empty, so the next call sends the request again.
            performanceInfo = data
            return Result.success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure(YdApiException(code = "201", msg = e.message))
        }
    }
}
