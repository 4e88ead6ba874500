/*
 * Shared helpers for HTTP handlers. It keeps the Android context given at construction, turns a
 * string map into JSON text, builds an OkHttp client with 60-second connect, read and write
 * timeouts, and creates a TLS socket factory.
 */
package com.meltera.idp4zerotrustlibrary.service.busincess;

import android.content.Context;


import com.bonree.sdk.agent.engine.external.OkHttp3Instrumentation;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpHandler {

    public Context context;

    public BaseHttpHandler( Context context) {
        this.context = context;
    }

    /**
     * Each entry is stored as a string value, so {a=1} becomes {"a":"1"}; a JSONException is
     * rethrown unchecked, so callers need no catch.
     */
    public String mapToJson(Map<String, String> map) {
        StringBuilder json = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonObject.put(key, value);
            }
            json.append(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException("Json Exception ", e);
        }
        return json.toString();
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);


        OkHttpClient httpClient = null;
        if (builder instanceof OkHttpClient.Builder) {
            // The configured builder goes to the instrumentation helper's builderInit, whose
            // return value is the client.
            httpClient = OkHttp3Instrumentation.builderInit(builder);
        } else {
            httpClient = builder.build();
        }
        return httpClient;
    }

    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make SSLContext.init use the platform's default ones.
            sc.init(null, null,
                    new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        // If any step above throws, the error is dropped and null is returned, so callers must
        // check for null.
        return ssfFactory;
    }

}
