/*
 * Pairs a page's resume callback with the raw JSON app list that onActivityResume evaluates again
 * through getLocalDownloadInfo before completing it.
 */
package com.prisalin.appstore.weex.module;

import com.alibaba.fastjson.JSONArray;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;

public class ResumeCallback {
    public ResumeCallback(YdCompletionHandler<JSONArray> resultCallback, String appsJsonString) {
        this.resultCallback = resultCallback;
        this.appsJsonString = appsJsonString;
    }

    public YdCompletionHandler<JSONArray> resultCallback;
    public String appsJsonString;

    @Override
    public String toString() {
        // Gives registerResumeApp a readable form when it logs the registered map.
        return "ResumeCallback{" +
                "resultCallback=" + resultCallback +
                ", appsJsonString='" + appsJsonString + '\'' +
                '}';
    }
}
