/*
 * Sends a page's http.request call to a network client and reports the outcome through the
 * completion handler. request turns the argument into a header map and a body string, encrypts the
 * body when the protocol number has a registered encryption, and sends it through the SDK's
 * client, or the local one if none is set. On success the response is decrypted with the same
 * encryption and wrapped by result; on failure the client's code and message pass through
 * unchanged.
 */
package com.prisalin.hybrid.module;

import android.webkit.JavascriptInterface;

import com.prisalin.hybrid.http.H5LocalNetManager;
import com.prisalin.ydx5webview.jsbridge.YdH5SdkManager;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;
import com.prisalin.ydx5webview.jsbridge.net.AbstractH5Net;
import com.prisalin.ydx5webview.jsbridge.net.H5Encryption;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求（JS 名 http）：request({url, method, headers, data, protocol})，
 * 结果 {code:"0", data:响应文本} 或 {code, msg}。protocol 对应已注册的加解密
 */
public class H5NetModule extends BaseH5Module {

    @JavascriptInterface
    public void request(Object data, YdCompletionHandler<JSONObject> handler) {
        // A null, string or array argument becomes an empty object, so url is empty and method
        // falls back to GET.
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        Map<String, String> headers = new HashMap<>();
        JSONObject h = json.optJSONObject("headers");
        if (h != null) {
            for (Iterator<String> it = h.keys(); it.hasNext(); ) {
                String k = it.next();
                headers.put(k, h.optString(k));
            }
        }
        Object body = json.opt("data");
        // Any body value is sent as text: an object or array becomes its JSON text and a number
        // its digits.
        String bodyText = body == null ? null : body.toString();
        H5Encryption encryption = json.has("protocol") ? YdH5SdkManager.getInstance().getH5Encryption(json.optInt("protocol")) : null;
        if (encryption != null && bodyText != null) {
            bodyText = encryption.encrypt(bodyText);
        }
        AbstractH5Net net = YdH5SdkManager.getInstance().getH5Net() != null ? YdH5SdkManager.getInstance().getH5Net() : H5LocalNetManager.getInstance();
        net.request(json.optString("url"), json.optString("method", "GET"), headers, bodyText, new AbstractH5Net.H5NetCallback() {
            @Override
            public void onSuccess(String response) {
                handler.complete(result("0", null, encryption == null ? response : encryption.decrypt(response)));
            }

            @Override
            public void onFail(String code, String msg) {
                handler.complete(result(code, msg, null));
            }
        });
    }

    /**
     * org.json drops a key whose value is null, so success results carry no msg and failures carry
     * no data.
     */
    private static JSONObject result(String code, String msg, String data) {
        JSONObject r = new JSONObject();
        try {
            r.put("code", code);
            r.put("msg", msg);
            r.put("data", data);
        } catch (Exception ignored) {
        }
        return r;
    }
}
