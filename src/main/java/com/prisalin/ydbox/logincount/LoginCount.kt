/*
 * Entry point that fetches the login count in a coroutine and hands it to a callback on the main
 * thread. LoginCountRepository reads isDebug, the gateway URL and the user id from this object
 * while building the request, so set them before calling getLoginCount.
 */
package com.prisalin.ydbox.logincount

import com.prisalin.ydbox.common.config.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LoginCount {
    private const val GATEWAY_PRO_URL ="https://pxapi.delivery.example:38861/gateway/interface"
    private const val GATEWAY_TEST_URL =
            "https://sit-pxapi.delivery.example/gateway/gateway/interface"

    @JvmStatic
    var isDebug = false

    private var userId: String? = null

    /**
     * Returns an empty string when no user id has been set, so the request never gets null from
     * here.
     */
    @JvmStatic
    fun getUserId(): String {
        return if (userId == null){
            ""
        }else{
            userId!!
        }
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getLoginCount(callback: LoginCountCallback){
        GlobalScope.launch {
            try {
                val response = LoginCountRepository.getLoginCount()
                // Records that the main-thread block was entered, so an exception thrown by the
                // callback itself does not trigger a second call with null.
                var delivered = false
                try {
                    withContext(Dispatchers.Main){
                        delivered = true
                        callback.loginCount(response.getOrNull())
                    }
                } catch (e: Exception) {
                    //值返回不到主线，返回null
                    if (!delivered) callback.loginCount(null)
                }
            }catch (e:Exception){
                callback.loginCount(null)
            }
        }
    }

    /**
     * The gateway of the settings (GATE_WAY_URL) when set; otherwise isDebug picks it, as it also
     * picks the app id in LoginCountRepository.
     */
    fun getGatewayUrl()=Config.getConfig("GATE_WAY_URL") ?: if(isDebug){
        GATEWAY_TEST_URL
    }else{
        GATEWAY_PRO_URL
    }
}
