// Stand-in for the Bonree APM WebView hooks: loadUrl and setWebViewClient hand on to the view; the trace hooks do nothing.
package com.bonree.sdk.agent.engine.external;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class WebViewInstrumentation {
    public static void loadUrl(com.tencent.smtt.sdk.WebView view, String url, Map<String, String> headers) {
        view.loadUrl(url, headers);
    }

    public static void setsetWebViewClient(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
    }

    public static void setProgressChanged(WebView view, int progress) {}
    public static void webViewPageFinished(WebView view, String url) {}
    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
    public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {}
    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {}
    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {}
}
