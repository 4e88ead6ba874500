/*
 * Exposes two JavaScript-callable methods to web pages. Each parses the string form of its
 * argument as a JSON object and passes it on: to H5NavHandler to open a page, or to ShortcutUtil
 * to add a shortcut. Any exception is caught and printed, including one from a null argument or
 * malformed JSON, so the page gets no error back.
 */
package com.prisalin.ydbox.function.h5;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.ydbox.function.shortcut.ShortcutUtil;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

public class YdboxH5Module extends BaseH5Module {

    @JavascriptInterface
    public void openWebWithNav(Object arg) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(arg.toString());
            H5NavHandler.handleFromJson(getContext(), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void addShortcut(Object arg) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(arg.toString());
            String type = jsonObject.getString("type");
            String appId = jsonObject.getString("appId");
            String title = jsonObject.getString("title");
            String destination = jsonObject.getString("destination");
            // All four fields must be non-empty; if any is missing or empty, the call returns
            // silently and no shortcut is added.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(title) || TextUtils.isEmpty(destination)) return;

            ShortcutUtil.INSTANCE.addShortcut(getContext(), type, appId, title, destination);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
