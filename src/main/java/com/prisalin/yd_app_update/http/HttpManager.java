/*
 * One shared HTTP helper: getInstance lazily builds a single instance with double-checked locking,
 * and postJson serializes any object with Gson, posts it with 15 s connect and 30 s read timeouts,
 * and reports on the main thread. A 2xx with a body gives onResponse its text; a bad URL, a
 * network error, a read error or any other answer gives onFailure a message.
 */
package com.prisalin.yd_app_update.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts objects as JSON to the URL it is given and calls back on the main thread.
 */
public class HttpManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile makes a fully built instance visible to threads that skip the lock in getInstance.
     */
    private static volatile HttpManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Every caller shares one client, so its connection pool and timeouts apply app-wide.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void postJson(String url, Object param, final HttpCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, gson.toJson(param))).build();
        } catch (Exception e) {
            // A missing or malformed URL fails like a network error.
            mainHandler.post(() -> callback.onFailure(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                String error = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    } else {
                        // Non-2xx answers become "HTTP " plus the code, e.g. a 503 reports "HTTP
                        // 503".
                        error = "HTTP " + response.code();
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // threw.
                    response.close();
                }
                final String value = body;
                final String msg = error;
                mainHandler.post(() -> {
                    if (msg == null) {
                        callback.onResponse(value);
                    } else {
                        callback.onFailure(msg);
                    }
                });
            }
        });
    }
}
