/*
 * Lets a page set the status bar colour and icon shade by passing a JSON object to setStatusUi.
 */
package com.prisalin.hybrid.module;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.prisalin.hybrid.utils.StatusBarUtil;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import org.json.JSONObject;

/**
 * 状态栏（JS 名 statusBar）：setStatusUi({bgColor, isDarkFont})
 */
public class StatusModule extends BaseH5Module {

    @JavascriptInterface
    public void setStatusUi(Object data) {
        // A non-object argument or a non-Activity context is ignored; a missing bgColor reads as
        // empty text and keeps the current colour.
        if (data instanceof JSONObject && getContext() instanceof Activity) {
            JSONObject json = (JSONObject) data;
            StatusBarUtil.setStatusUi((Activity) getContext(), json.optString("bgColor"), json.optBoolean("isDarkFont"));
        }
    }
}
