/*
 * Pluggable H5 transport: request() sends URL, method, headers and body, then reports text or code
 * and message.
 */
package com.prisalin.ydx5webview.jsbridge.net;

import java.util.Map;

/**
 * H5 网络请求的实现（主调可替换）
 */
public abstract class AbstractH5Net {

    public interface H5NetCallback {
        void onSuccess(String response);

        void onFail(String code, String msg);
    }

    public abstract void request(String url, String method, Map<String, String> headers, String body, H5NetCallback callback);
}
