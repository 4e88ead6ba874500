/*
 * Builds one shared Retrofit instance on the first request and returns that cached instance
 * afterwards. The OkHttp client gets fixed timeouts, no connection retry and TLS backed by the
 * platform's default trust manager. Body logging is on only when the tag is loggable at debug.
 * Client and Retrofit builders both pass through the instrumentation wrappers before the Gson
 * converter is added.
 */
package com.prisalin.android.nav.http

import android.util.Log
import com.bonree.sdk.agent.engine.external.OkHttp3Instrumentation
import com.bonree.sdk.agent.engine.external.Retrofit2Instrumentation
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * description：Retrofit 的管理类，只有一个用于Restful 请求的示例，采用 Retrofit2 + OkHttp 的网络请求方式
 **/
object RetrofitManager {
    const val fakeBaseUrl = "https://api.example/gateway/gateway/interface/"

    /**
     * Null until the first createRetrofit call; after that it is reused, so settings below apply
     * only to the first build.
     */
    private var retrofit: Retrofit? = null

    fun createRetrofit(): Retrofit {
        if (retrofit == null) {
            val logging = HttpLoggingInterceptor()
            // The logging level is fixed when the client is built, so later changes to the log
            // property do not affect the cached client.
            logging.level = if (Log.isLoggable("RetrofitManager", Log.DEBUG)) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
            val builder = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(false)
            // The same trust manager initialises the SSL context and is handed to the client
            // builder, so the socket factory and the certificate checks agree.
            val trustManager: X509TrustManager = defaultTrustManager()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory
            val clientBuilder = OkHttp3Instrumentation.sslSocketFactory(builder, sslSocketFactory, trustManager)
                .addInterceptor(logging)
            val client = OkHttp3Instrumentation.builderInit(clientBuilder)
            val retrofitBuilder: Retrofit.Builder = Retrofit.Builder().baseUrl(fakeBaseUrl)
            retrofit = Retrofit2Instrumentation.build(
                Retrofit2Instrumentation.client(retrofitBuilder, client).addConverterFactory(GsonConverterFactory.create())
            )
        }
        return retrofit!!
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates; first
        // throws if no X509 manager is returned.
        factory.init(null as KeyStore?)
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }
}
