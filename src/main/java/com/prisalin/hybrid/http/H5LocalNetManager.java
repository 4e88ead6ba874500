/*
 * Sends H5 network requests asynchronously through one shared OkHttp client and reports either the
 * body text or an error code to the caller's callback. The client is rebuilt whenever an
 * interceptor is set, so only the latest interceptor is active.
 */
package com.prisalin.hybrid.http;

import com.prisalin.ydx5webview.jsbridge.net.AbstractH5Net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * H5 网络请求的默认实现（OkHttp），可加拦截器
 */
public class H5LocalNetManager extends AbstractH5Net {
    private static final H5LocalNetManager INSTANCE = new H5LocalNetManager();
    private OkHttpClient client = build(null);

    public static H5LocalNetManager getInstance() {
        return INSTANCE;
    }

    private static OkHttpClient build(Interceptor interceptor) {
        // Every request gets a 15-second connect timeout and a 30-second read timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    public void setNetInterceptor(Interceptor interceptor) {
        client = build(interceptor);
    }

    @Override
    public void request(String url, String method, Map<String, String> headers, String body, H5NetCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (Exception e) {
            // A null or malformed URL fails at once on the calling thread with code "-1", and no
            // call is made.
            callback.onFail("-1", "bad url");
            return;
        }
        // A null method means GET, and other methods are upper-cased, so "post" becomes "POST".
        // GET requests carry no body.
        String m = method == null ? "GET" : method.toUpperCase();
        if (!"GET".equals(m)) {
            // The body's content type comes from the Content-Type header, or JSON in UTF-8 if that
            // header is absent. A null body is sent as an empty string.
            String type = headers != null && headers.get("Content-Type") != null ? headers.get("Content-Type") : "application/json; charset=utf-8";
            builder.method(m, RequestBody.create(MediaType.parse(type), body == null ? "" : body));
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts report "-101" with the exception text.
                callback.onFail("-101", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    // A non-2xx status reports its code and message, and the body text is dropped.
                    callback.onFail(String.valueOf(response.code()), response.message());
                }
            }
        });
    }
}
