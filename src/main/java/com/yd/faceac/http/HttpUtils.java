/*
 * Sends asynchronous POST requests with OkHttp: postFile or postJson returns a Builder, parameters
 * are collected in insertion order, and async() builds the body and enqueues the call on one
 * shared client. Results come back through optional callbacks posted to the main thread. success
 * gets the response text of a 2xx answer. error gets a code with the exception: the HTTP status,
 * or -1 when building the request or the network fails.
 */
package com.yd.faceac.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.yd.faceac.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Small asynchronous POST helper of the face SDK: multipart (File values become file parts) or
 * JSON. Callbacks run on the main thread.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * One shared client for every request, with 30-second connect, read and write timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    /**
     * OkHttp calls back on its own threads, so every callback is posted here to reach the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void call(T data);
    }

    public static void openLog(boolean open) {
        LogUtil.openLog(open);
    }

    public static Builder postFile(String url) {
        return new Builder(url, true);
    }

    public static Builder postJson(String url) {
        return new Builder(url, false);
    }

    public static class Builder {
        private final String url;
        private final boolean multipart;
        /**
         * Keeps parameters in the order added, so JSON keys and form parts follow that order; a
         * repeated key replaces the earlier value.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();
        private Callback<String> success;
        private Callback<Pair<Integer, Exception>> error;

        Builder(String url, boolean multipart) {
            this.url = url;
            this.multipart = multipart;
        }

        public Builder setParams(Map<String, Object> params) {
            // A null map is ignored; entries are merged into those already set.
            if (params != null) this.params.putAll(params);
            return this;
        }

        public Builder p(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder onSuccess(Callback<String> callback) {
            success = callback;
            return this;
        }

        public Builder onError(Callback<Pair<Integer, Exception>> callback) {
            error = callback;
            return this;
        }

        public void async() {
            Request request;
            try {
                // A malformed URL or a value JSONObject rejects (such as NaN) ends here and is
                // reported with code -1; nothing is sent.
                request = new Request.Builder().url(url).post(body()).build();
            } catch (Exception e) {
                fail(-1, e);
                return;
            }
            // Logs every parameter, with File values shown by their toString.
            LogUtil.d(TAG, "POST " + url + " " + params);
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(-1, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reads the whole body before checking the status, so error responses are
                    // logged too; a missing body reads as "".
                    final String text = response.body() == null ? "" : response.body().string();
                    LogUtil.d(TAG, url + " -> " + response.code() + " " + text);
                    if (!response.isSuccessful()) {
                        // A non-2xx answer, for example 404, gives error the code 404 and an
                        // IOException "HTTP 404".
                        fail(response.code(), new IOException("HTTP " + response.code()));
                    } else if (success != null) {
                        MAIN.post(() -> success.call(text));
                    }
                }
            });
        }

        /**
         * JSON mode passes each value through JSONObject.put. Multipart mode sends a File value as
         * a part typed image/jpeg under its file name, and any other value as text through
         * String.valueOf, so null becomes "null".
         */
        private RequestBody body() throws Exception {
            if (!multipart) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> e : params.entrySet()) json.put(e.getKey(), e.getValue());
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            }
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof File) {
                    File f = (File) v;
                    form.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse("image/jpeg"), f));
                } else {
                    form.addFormDataPart(e.getKey(), String.valueOf(v));
                }
            }
            return form.build();
        }

        private void fail(final int code, final Exception e) {
            LogUtil.e(TAG, url + " failed: " + e);
            // Without an error callback, failures are only logged.
            if (error != null) MAIN.post(() -> error.call(new Pair<>(code, e)));
        }
    }
}
