/*
 * Sends one POST with OkHttp and reports the outcome through an HttpHandler. Each call builds its
 * own client, with retry disabled and a single timeout from the params applied to connect, write
 * and read. The body is the params string, labelled with the params' content type and charset. A
 * 200 reply is parsed with fastjson into classOfT and cast to ResponseBean, and its success flag
 * chooses between onSuccess and onFailure. Every outcome after the request is enqueued is posted
 * to the main thread.
 */
package com.prisalin.ydsimplehttp.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prisalin.log.LogUtils;
import com.prisalin.ydsimplehttp.SimpleHttpManager;
import com.prisalin.ydsimplehttp.bean.ResponseBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SimpleNet<T> {

    public void postOkHttp(String url, YdWeexRequestParams requestParams, Class<T> classOfT, final HttpHandler responseHandler) {
        // Repeats the manager's configuration check; this failure is reported synchronously on the
        // caller's thread.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(SimpleHttpManager.getInstance().getGetWayId())){
            responseHandler.onFailure("-1", "Init exception, please init first!");
            return;
        }
        LogUtils.getInstance().d("请求参数 ---" +  JSON.toJSONString(requestParams));
        if (requestParams == null) {
            if (responseHandler != null) {
                responseHandler.onFailure("-1", "请求参数不能为空");
            }
            return;
        }
        // 构造 OkHttpClient 的建造者类
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(requestParams.getTimeout(), TimeUnit.MILLISECONDS) // 连接超时
                .writeTimeout(requestParams.getTimeout(), TimeUnit.MILLISECONDS) // 写入超时
                .readTimeout(requestParams.getTimeout(), TimeUnit.MILLISECONDS) // 读取超时
                .retryOnConnectionFailure(false); // 禁用连接失败时重试
        // A new client is built per request, so no connection pool or dispatcher is shared between
        // calls.
        OkHttpClient okHttpClient = okHttpBuilder.build();

        String paramString = requestParams.getParamsString();
        // With JSON params and the default charset, the media type is
        // "application/json;charset=utf-8".
        RequestBody requestBody = RequestBody.create(MediaType.parse(requestParams.getContentType() + ";" + requestParams.getCharset()), paramString);

        Request repuest = new Request.Builder().url(url)
                .post(requestBody)
                .build();
        // enqueue runs these callbacks on an OkHttp background thread, which is why results go
        // through setFailure and setSuccess.
        okHttpClient.newCall(repuest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.getInstance().e("-------response responseString: " + e.toString());
                // Transport errors such as timeouts are reported with code "-101" and the
                // exception text.
                setFailure(responseHandler, "-101", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an exact 200 is parsed; any other status, for example 204, is reported with
                // the status code as the error number ("204") and the HTTP reason message.
                if (response.code() == 200 && response.body() != null) {
                    String responseString = response.body().string();
                    LogUtils.getInstance().e("-------response responseString: " + responseString);
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            // classOfT must be ResponseBean or a subclass; a failing cast or a
                            // null parse result throws into the catch below and is reported as a
                            // parse error.
                            T baseBean = JSON.parseObject(responseString, (Type) classOfT);
                            ResponseBean responseBean = (ResponseBean) baseBean;
                            if (responseBean.isSuccess()) {
                                setSuccess(responseHandler, baseBean);
                            } else {
                                // The server answered but flagged failure, so its own error code
                                // and message are passed on.
                                setFailure(responseHandler, ((ResponseBean) baseBean).getErrorcode(), ((ResponseBean) baseBean).getMsg());
                            }
                        } catch (Exception e) {
                            setFailure(responseHandler, "-1", "服务器数据解析异常");
                        }
                    } else {
                        setFailure(responseHandler, "-1", "服务器返回结果为空");
                    }
                } else {
                    if (response.body() != null) {
                        // The unread body is closed so the connection is released; on the 200
                        // path, string() consumes it.
                        response.body().close();
                    }
                    setFailure(responseHandler, "" + response.code(), response.message());
                }
            }
        });
    }

    private void setFailure(final HttpHandler responseHandler, final String code, final String msg) {
        // Runs on the main looper so handlers can touch the UI; a null handler is skipped
        // silently.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.onFailure(code + "", msg);
                }
            }
        });
    }

    private void setSuccess(final HttpHandler responseHandler, final Object t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (responseHandler != null) {
                    responseHandler.onSuccess(t);
                }
            }
        });
    }

    /**
     * postOkHttp takes the raw type, so onSuccess receives the parsed bean as a plain Object.
     */
    public interface HttpHandler<T> {
        void onSuccess(T response);

        void onFailure(String errorNo, String msg);
    }
}
