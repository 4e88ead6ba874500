/*
 * Wraps two POST calls: one for quality download data filtered by place type, place and date, and
 * one for the user's area list. Each call builds a fresh ApiService and picks a debug or release
 * appid from NavComponent.isDebug(). Each unwraps two result() levels, so a null at either level
 * returns success(null), and each turns exceptions into a YdApiException failure.
 */
package com.prisalin.android.nav.repository

import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.data.ApiService
import com.prisalin.android.nav.data.AreaListParams
import com.prisalin.android.nav.data.AreaListRequest
import com.prisalin.android.nav.data.QualityIepDownLoadParams
import com.prisalin.android.nav.data.QualityIepDownLoadRequest
import com.prisalin.android.nav.data.QualityIepDownload
import com.prisalin.android.nav.http.RetrofitManager
import com.prisalin.android.nav.http.YdApiException
import com.prisalin.android.nav.performance.AreaBean

class QualityIepDownloadRepository {
    /**
     * The three filters are passed through as given, nulls included. Unlike the other
     * repositories, neither method here logs a success.
     */
    suspend fun getQualityIepDownload(
        placeType: String?,
        place: String?,
        date: String?
    ): Result<QualityIepDownload?> {
        try {
            // 设置请求的URL地址
            val url = NavComponent.getQualityIepDownLoadUrl()
            // 创建Retrofit实例
            val postApi = RetrofitManager.createRetrofit().create(ApiService::class.java)
            // For example, a debug build sends "QUALITY_DEBUG_KEY" as the appid.
            val device = if (NavComponent.isDebug()) "QUALITY_DEBUG_KEY" else "QUALITY_RELEASE_KEY"
            val body = QualityIepDownLoadRequest(
                appid = device,
                params = QualityIepDownLoadParams(
                    placeType = placeType,
                    place = place,
                    date = date
                )
            )
            val data = postApi.getQualityIepDownload(url, body)
                ?.result()?.result()
            return Result.success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure(YdApiException(code = "201", msg = e.message))
        }
    }

    /**
     * Posts to the feedback URL with the same appids as the feedback count request, but sends only
     * the bound userId, which may be null.
     */
    suspend fun getAreaData(): Result<AreaBean?> {
        try {
            // 设置请求的URL地址
            val url = NavComponent.getFeedbackUrl()
            val api = RetrofitManager.createRetrofit().create(ApiService::class.java)
            val data = api.getAreaList(
                url, AreaListRequest(
                    appid = if (NavComponent.isDebug()) "FEEDBACK_DEBUG_KEY" else "FEEDBACK_RELEASE_KEY",
                    AreaListParams(NavParamRepository.userId)
                )
            )?.result()?.result()
            return Result.success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            // A YdApiException thrown by the call chain is returned with its own code. Any other
            // exception is wrapped with code "201".
            if (e is YdApiException){
                return Result.failure(e)
            }
            return Result.failure(YdApiException(code = "201", msg = e.message))
        }
    }
}
