/*
 * Turns TinyHttp's callback request into a suspending call. It reads the gateway id, URL and app
 * key from YdLocalConfigManage on each call, posts an AppletListRequest with the given gray tags,
 * and resumes with the uniapps mapped to AppletInfo, or null when the body, data or list is
 * missing.
 */
package com.prisalin.tinyappsdk.repository

import com.prisalin.localconfig.YdLocalConfigManage
import com.prisalin.tinyappsdk.manager.bean.AppletInfo
import com.prisalin.tinyappsdk.remote.HttpCallback
import com.prisalin.tinyappsdk.remote.TinyHttp
import com.prisalin.tinyappsdk.remote.request.AppletListParams
import com.prisalin.tinyappsdk.remote.request.AppletListRequest
import com.prisalin.tinyappsdk.remote.response.AppletResponse
import com.prisalin.tinyappsdk.remote.response.map2Info

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/** 网关上的小程序列表；请求失败抛出 IOException */
class RemoteDataSource {

    suspend fun getAppletList(grayTags: Map<String, Any>?): List<AppletInfo>? = suspendCancellableCoroutine { cont ->
        val config = YdLocalConfigManage.getInstance()
        val request = AppletListRequest(config.gatewayId, AppletListParams(config.appKey, grayTags))
        TinyHttp().postOkHttp(config.gatewayUrl, request, AppletResponse::class.java, object : HttpCallback<AppletResponse> {
            override fun onSuccess(response: AppletResponse?) {
                cont.resume(response?.body?.data?.uniapps?.map { it.map2Info() })
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                // Every TinyHttp failure, including a missing URL, a parse error or gateway
                // success false, resumes as an IOException naming the code and message.
                cont.resumeWithException(IOException("getAppletList failed errorCode: $errorCode , errorMsg: $errorMsg"))
            }
        })
    }
}
