/*
 * Builds one shared Retrofit instance lazily on first use and returns that same instance on later
 * calls.
 */
package com.prisalin.ydbox.logincount

import com.bonree.sdk.agent.engine.external.OkHttp3Instrumentation
import com.bonree.sdk.agent.engine.external.Retrofit2Instrumentation
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    /**
     * Only satisfies Retrofit's required base URL; ApiService passes the full URL on every call,
     * so this host is never used for it.
     */
    const val fakeBaseUrl = "https://pxapi.delivery.example/gateway/gateway/interface/"

    private var retrofit: Retrofit? = null
    fun createRetrofit(): Retrofit {
        if (retrofit == null) {
            val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)

            // The OkHttp builder and the Retrofit builder both go through instrumentation
            // wrappers, which return the built client and Retrofit.
            val okHttpClient = OkHttp3Instrumentation.builderInit(client)

            val builder = Retrofit.Builder()
                .baseUrl(fakeBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())

            retrofit = Retrofit2Instrumentation.build(builder)
        }
        return retrofit!!
    }
}
