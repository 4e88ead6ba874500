/*
 * Reports a WebView history change with its URL and whether it was a reload.
 */
package com.prisalin.ydx5webview.jsbridge.callback;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面历史栈变化
 */
public interface OnHistoryChangeListener {
    void onHistoryChanged(WebView view, String url, boolean isReload);
}
