/*
 * Holds one shared pair of OkHttp clients and turns them into Retrofit Api services. Both clients
 * use 30-second read and connect timeouts and the BaseParamsInterceptor, so every call is sent as
 * the JSON envelope. One client serves the main server URL, which setNewUrl can override, and the
 * other serves the separate check URL. Both URLs are read from Config when the instance is
 * created.
 */
package com.prisalin.ydbox.common.http;

import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.OkHttp3Instrumentation;
import com.bonree.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.prisalin.ydbox.common.config.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpApp {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String YUN_DA_TYPE = "application/x-www-form-urlencoded;charset=utf-8";
    private String mBaseUrl;
    private String newBaseUrl;
    private String mCheckUrl;
    private OkHttpClient okHttpClient;
    private OkHttpClient checkOkhttp;

    /**
     * Each builder is a non-null OkHttpClient.Builder, so the instanceof test always holds and the
     * client comes from OkHttp3Instrumentation.builderInit.
     */
    private HttpApp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new BaseParamsInterceptor(JSON));
        this.okHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : OkHttp3Instrumentation.builderInit(builder);

        OkHttpClient.Builder builder1 = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new BaseParamsInterceptor(JSON));
        this.checkOkhttp = !(builder1 instanceof OkHttpClient.Builder) ? builder1.build() : OkHttp3Instrumentation.builderInit(builder1);

        mBaseUrl = Config.getConfig("http_server_url");

        mCheckUrl = Config.getConfig("check_url");
        // Empty means no override, so getRequestUrl falls back to the configured server URL.
        newBaseUrl = "";
    }

    public static HttpApp instance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The holder class is initialized on the first instance() call, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonInstance {
        private static final HttpApp INSTANCE = new HttpApp();
    }


    public void setNewUrl(String newBaseUrl) {
        this.newBaseUrl = newBaseUrl;
    }

    /**
     * Retrofit needs a base URL ending in a slash, so an override such as x/api is returned as
     * x/api/. The configured URL is used exactly as read.
     */
    public String getRequestUrl() {
        if (TextUtils.isEmpty(newBaseUrl)) {
            return mBaseUrl;
        } else {
            return newBaseUrl + "/";
        }
    }

    /**
     * Builds a new Retrofit on each call, so the URL in force at that moment is used. An Api
     * created before setNewUrl keeps its old base URL.
     */
    public Api createServiceFrom() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getRequestUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        OkHttpClient okHttpClient = this.okHttpClient;
        Retrofit.Builder clientBuilder = !(builder instanceof Retrofit.Builder) ? builder.client(okHttpClient) : Retrofit2Instrumentation.client(builder, okHttpClient);
        return (clientBuilder instanceof Retrofit.Builder ? Retrofit2Instrumentation.build(clientBuilder) : clientBuilder.build()).create(Api.class);
    }

    public Api createCheckServiceFrom() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(mCheckUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        OkHttpClient okHttpClient = this.checkOkhttp;
        Retrofit.Builder clientBuilder = !(builder instanceof Retrofit.Builder) ? builder.client(okHttpClient) : Retrofit2Instrumentation.client(builder, okHttpClient);
        return (clientBuilder instanceof Retrofit.Builder ? Retrofit2Instrumentation.build(clientBuilder) : clientBuilder.build()).create(Api.class);
    }
}
