/*
 * Logs each request's method, URL, status code and elapsed milliseconds once the rest of the chain
 * returns, for example "GET <url> -> 200 85ms". If proceed throws, nothing is logged and the
 * exception passes on.
 */
package com.prisalin.hybrid.http.interceptor;

import com.prisalin.log.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认拦截器：记录请求与响应
 */
public class DefalutH5LocalNetInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogUtils.getInstance().d("H5", request.method() + " " + request.url() + " -> " + response.code()
                + " " + (System.currentTimeMillis() - start) + "ms");
        return response;
    }
}
