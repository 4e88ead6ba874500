// Stand-in for the Bonree APM OkHttp3 wrappers: each hands on to the builder call it wraps.
package com.bonree.sdk.agent.engine.external;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }

    public static OkHttpClient.Builder sslSocketFactory(OkHttpClient.Builder builder, SSLSocketFactory factory, X509TrustManager trustManager) {
        return builder.sslSocketFactory(factory, trustManager);
    }
}
