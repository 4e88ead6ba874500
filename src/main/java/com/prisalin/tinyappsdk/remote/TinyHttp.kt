/*
 * Posts a request object as JSON through OkHttp, parses the reply into the caller's class with
 * Gson and hands one outcome to the callback on the main thread. Parsing happens on OkHttp's
 * callback thread; only the callback calls move to the main thread.
 */
package com.prisalin.tinyappsdk.remote

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.prisalin.tinyappsdk.remote.response.GatewayResponse

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 网关请求：POST JSON，解析为 cls。网关 success=false 时以 errorcode/msg 失败，传输错误为 "-101"，解析错误为 "-1"
 */
class TinyHttp {

    fun <T> postOkHttp(url: String?, request: Any, cls: Class<T>, callback: HttpCallback<T>) {
        // A null or empty URL fails at once with "-1", still delivered through the main-thread
        // handler.
        if (url.isNullOrEmpty()) {
            post { callback.onFailure("-1", "网关地址未配置") }
            return
        }
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(request))
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                post { callback.onFailure("-101", e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body()?.string()
                // A non-200 status or an empty body fails with the status as the code, e.g. a 404
                // reports "404" and its message.
                if (response.code() != 200 || text.isNullOrEmpty()) {
                    post { callback.onFailure(response.code().toString(), response.message()) }
                    return
                }
                val result = try {
                    gson.fromJson(text, cls)
                } catch (e: Exception) {
                    post { callback.onFailure("-1", "服务器数据解析异常") }
                    return
                }
                // Only a GatewayResponse carries a success flag; any other class succeeds once
                // parsing does.
                val gateway = result as? GatewayResponse<*>
                if (gateway != null && !gateway.isSuccess) {
                    post { callback.onFailure(gateway.errorcode, gateway.msg) }
                } else {
                    post { callback.onSuccess(result) }
                }
            }
        })
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        private val gson = Gson()
        /**
         * One client shared by every TinyHttp instance, created on first use.
         */
        private val client by lazy { OkHttpClient() }
    }
}
