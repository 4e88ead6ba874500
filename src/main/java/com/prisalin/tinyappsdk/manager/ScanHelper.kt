/*
 * Turns a scanned QR payload (JSON text) into an opened mini-program. handleScanRes parses it and
 * accepts only type "preview" or "hb_preview". An "hb_preview" payload is itself deserialized as
 * the app descriptor, while a "preview" payload supplies a pid that requestAppInfo posts to the
 * configured gateway. Both paths end in handleQrResult, which maps the descriptor, opens it
 * through TinyAppSDK and then reports success. Rejected payloads and failed lookups reach the
 * listener through onError.
 */
package com.prisalin.tinyappsdk.manager

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation
import com.prisalin.localconfig.YdLocalConfigManage
import com.prisalin.tinyappsdk.core.IScanResultListener
import com.prisalin.tinyappsdk.core.TinyAppSDK
import com.prisalin.tinyappsdk.remote.HttpCallback
import com.prisalin.tinyappsdk.remote.TinyHttp
import com.prisalin.tinyappsdk.remote.request.AppInfoRequest
import com.prisalin.tinyappsdk.remote.request.AppletInfoParams
import com.prisalin.tinyappsdk.remote.response.AppletDTO
import com.prisalin.tinyappsdk.remote.response.ScanAppletResponse
import com.prisalin.tinyappsdk.remote.response.map2Info
import java.lang.ref.SoftReference

object ScanHelper {
    /**
     * Each early return comes right after a listener.onError call. Parse errors, and any exception
     * thrown by handleQrResult on the hb path, are caught at the bottom and also become onError.
     */
    fun handleScanRes(activity: Activity, result: String, listener: IScanResultListener) {
        try {
            val resultObj = JSON.parseObject(result)
            val pid = resultObj.getString("pid")
            val type = resultObj.getString("type")
            //预览专用
            val redirectPath = resultObj.getString("redirectPath")

            // Type is checked before pid, so a payload with an unknown type is rejected even if it
            // carries a pid; for example, type "foo" fails checkResult and returns here.
            if (TextUtils.isEmpty(type) || !checkResult(type)) {
                listener.onError("不识别的二维码内容")
                return
            }
            if (type == "hb_preview") {
                //hb_preview预览
                val appInfo = try {
                    // For hb_preview the whole scanned JSON is the descriptor, so no network
                    // lookup is made and redirectPath is passed straight through.
                    FastJsonInstrumentation.parseObject(result, AppletDTO::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onError("不识别的二维码内容")
                    return
                }
                if (appInfo == null) {
                    listener.onError("不识别的二维码内容")
                    return
                }
                handleQrResult(activity, appInfo, true, redirectPath, listener)
                return
            }
            //不是hb预览
            if (TextUtils.isEmpty(pid)) {
                listener.onError("不识别的二维码内容")
                return
            }
            requestAppInfo(activity, pid, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError("不识别的二维码内容")
        }
    }

    private fun requestAppInfo(activity: Activity, pid: String, listener: IScanResultListener) {
        // Held softly so the pending callback does not keep the activity reachable; it is checked
        // again before use.
        val activitySoftReference = SoftReference(activity)
        // Endpoint and business code both come from local config; the business code is passed as
        // the request's appId argument.
        val url = YdLocalConfigManage.getInstance().gatewayUrl
        val businessCode = YdLocalConfigManage.getInstance().gatewayId
        val baseRequest =
            AppInfoRequest(businessCode, AppletInfoParams(pid))
        TinyHttp().postOkHttp(
            url,
            baseRequest,
            ScanAppletResponse::class.java,
            object : HttpCallback<ScanAppletResponse?> {
                override fun onSuccess(response: ScanAppletResponse?) {
                    val app = response?.getBody()?.data
                    // A response missing its body, its data or an appId counts as a failed lookup,
                    // just like a transport failure.
                    if (app == null || TextUtils.isEmpty(app.appId)) {
                        listener.onError("小程序信息获取失败")
                        return
                    }
                    // Opens the app only if the activity is still reachable and not destroyed;
                    // redirectPath is null because it applies only to hb previews.
                    if (activitySoftReference.get() != null && !activitySoftReference.get()!!
                            .isDestroyed
                    ) {
                        handleQrResult(activitySoftReference.get()!!, app, false, null, listener)
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    listener.onError("小程序信息获取失败")
                }
            })
    }

    /**
     * 处理预览
     */
    fun handleQrResult(
        activity: Activity,
        appletDTO: AppletDTO, fromHBuilder: Boolean, redirectPath: String?,
        listener: IScanResultListener
    ) {
        // fromHBuilder marks the hb path. After mapping, it sets previewType and forces type to
        // "uni-app".
        val info = appletDTO.map2Info()
        //判断是否是hb的预览
        if (fromHBuilder) {
            info.previewType = "hb_preview"
            info.type = "uni-app"
        }
        TinyAppSDK.logger
            .d("预览小程序信息处理成功 appId:" + info.appId + " isFromHBuilder :" + fromHBuilder)
        // Success is reported only after the open call returns, so a throw from it skips
        // onSuccess.
        TinyAppSDK.openUniAppWithInfo(activity, info, null, redirectPath, null)
        listener.onSuccess()
    }

    /**
     * Only these two type values are accepted.
     */
    private fun checkResult(result: String): Boolean {
        return result == "preview" || result == "hb_preview"
    }
}
