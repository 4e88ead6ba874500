/*
 * Fetches the remote applet list: gateway id, app key and gateway URL come from
 * YdLocalConfigManage, gray tags go into the request parameters, and TinyHttp posts the request.
 * The callback-based POST is wrapped in a suspendable coroutine that resumes with the response
 * data or with an exception. getAppletList logs any such exception and returns null, otherwise it
 * maps each DTO to AppletInfo.
 */
package com.prisalin.tinyappsdk.manager

import com.prisalin.localconfig.YdLocalConfigManage
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.manager.bean.AppletInfo
import com.prisalin.tinyappsdk.remote.HttpCallback
import com.prisalin.tinyappsdk.remote.TinyHttp
import com.prisalin.tinyappsdk.remote.request.AppletListParams
import com.prisalin.tinyappsdk.remote.request.AppletListRequest
import com.prisalin.tinyappsdk.remote.response.AppletDTO
import com.prisalin.tinyappsdk.remote.response.AppletListData
import com.prisalin.tinyappsdk.remote.response.AppletResponse
import com.prisalin.tinyappsdk.remote.response.map2Info

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

class NetRepository {
    suspend fun getAppletList(grayTags: Map<String, Any>): List<AppletInfo>? {

        // Null comes back both on failure and when the data has no uniapps list; an empty uniapps
        // list yields an empty list.
        return try {
            val data = request(grayTags)
            mapDtoToInfo(data?.uniapps)
        } catch (e: Exception) {
            TinyAppSDK.logger.e("remote api getAppList error  -> ${e.message}")
            null
        }
    }


    //进行协程包装，不要进行异常处理
    private suspend fun request(grayTags: Map<String, Any>): AppletListData? =
        suspendCancellableCoroutine {
            // Config values are read on every call, so a changed local config applies to the next
            // request.
            val gatewayId: String = YdLocalConfigManage.getInstance().gatewayId
            val appKey: String = YdLocalConfigManage.getInstance().appKey
            val params = AppletListParams(appKey, grayTags)
            val request = AppletListRequest(gatewayId, params)
            val gatewayUrl = YdLocalConfigManage.getInstance().gatewayUrl
            val httpUtil = TinyHttp()
            httpUtil.postOkHttp(gatewayUrl,request, AppletResponse::class.java,object:
                HttpCallback<AppletResponse>{
                override fun onSuccess(response: AppletResponse?) {
                    // A missing body or data is raised as an exception, so the caller gets the
                    // same null as for a network failure.
                    if(response?.body?.data == null){
                        it.resumeWithException(RuntimeException("\u5c0f\u7a0b\u5e8f\u5217\u8868 \u8bf7\u6c42\u5230\u7684\u6570\u636e\u4e3a\u7a7a"))
                        return
                    }else{
                        it.resume(response.body?.data)
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    it.resumeWithException(RuntimeException("getRemoteAppList api failed errorCode: $errorCode , errorMsg: $errorMsg"))
                }

            })

        }




    private fun mapDtoToInfo(appList: List<AppletDTO>?): List<AppletInfo>? {
        return appList?.map { it.map2Info() }
    }
}
