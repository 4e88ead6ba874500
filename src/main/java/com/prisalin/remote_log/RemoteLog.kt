package com.prisalin.remote_log

import android.content.Context
import com.alibaba.fastjson.JSON
import com.prisalin.remote_log.user.UserProvider
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import kotlin.concurrent.thread

/**
 * 远程日志：推送透传 {"type":"remote_log", "date":...} 时，把日志目录下的文件上传到 uploadUrl
 */
object RemoteLog {
    var uploadUrl: String? = null
    var logDirName: String = "logan_v1"
    var userProvider: UserProvider? = null
    private var clientId: String? = null
    private val client = OkHttpClient()

    fun onReceiveClientId(context: Context, clientId: String?) {
        this.clientId = clientId
        context.getSharedPreferences("remote_log", Context.MODE_PRIVATE).edit().putString("cid", clientId).apply()
    }

    fun triggerLog(context: Context, data: String?) {
        val json = (try { JSON.parseObject(data) } catch (e: Exception) { null }) ?: return
        if (json.getString("type") != "remote_log") return
        val url = uploadUrl ?: return
        val cid = clientId ?: context.getSharedPreferences("remote_log", Context.MODE_PRIVATE).getString("cid", "")
        val files = File(context.filesDir, logDirName).listFiles()?.filter { it.isFile } ?: return
        thread {
            for (file in files) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userId", userProvider?.provideUserId() ?: "")
                    .addFormDataPart("clientId", cid ?: "")
                    .addFormDataPart("date", json.getString("date") ?: "")
                    .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build()
                try {
                    client.newCall(Request.Builder().url(url).post(body).build()).execute().close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
