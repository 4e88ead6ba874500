/*
 * Retrofit interface for the nav module's backend calls, and every call is a suspend function run
 * from a coroutine. Each call takes its full request URL through @Url, so no path is fixed here.
 * All POST calls return a GatewayResponse wrapper. GET calls pass the user ID as a query or a
 * header.
 */
package com.prisalin.android.nav.data

import com.prisalin.android.nav.performance.AreaBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @POST
    suspend fun getFeedbackCount(
        @Url url: String,
        @Body request: FeedbackRequest
    ): GatewayResponse<YdBaseDTO<FeedbackCount>>

    @GET
    suspend fun getPerformanceInfo(
        @Url url: String,
        @Query("userId") userId: String
    ): YdBaseDTO<PerformanceInfo>

    @GET
    suspend fun getDifferenceCount(
        @Url url: String, @Header("userId") userId: String
    ): DifferenceResponse

    /**
     * Content-Type defaults to JSON in UTF-8, so callers normally leave it out.
     */
    @POST
    suspend fun getAreaList(
        @Url url: String,
        @Body request: AreaListRequest,
        @Header("Content-Type") contentType: String = "application/json;charset=UTF-8"
    ): GatewayResponse<YdBaseDTO<AreaBean>>

    @POST
    suspend fun getWtUserInfo(
        @Url url: String,
        @Body request: UserInfoRequest
    ): GatewayResponse<YdBaseDTO<UserInfo>>

    /**
     * Unlike the other calls, this result is nullable and needs a null check.
     */
    @GET
    suspend fun getUserInfo(
        @Url url: String,
        @Header("app") appSymbol: String,
        @Query("empCode") userId: String
    ): YdBaseDTO<UserInfo>?

    @POST
    suspend fun getQualityIepDownload(
        @Url url: String, @Body request: QualityIepDownLoadRequest,
        @Header("Content-Type") contentType: String = "application/json;charset=UTF-8"
    ): GatewayResponse<QualityIepDownloadResponse<QualityIepDownload>>
}
