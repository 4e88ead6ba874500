/*
 * Holds one string, fixed at construction, which a page reads back through the JavaScript-callable
 * getInfo.
 */
package com.prisalin.hybrid.module;

import android.webkit.JavascriptInterface;

/**
 * 注入页面的 navigatorInfo 对象：页面用 navigatorInfo.getInfo() 取打开页面时传入的参数（JSON 文本）
 */
public class NavigatorInfoInterface {
    private final String info;

    public NavigatorInfoInterface(String info) {
        this.info = info;
    }

    @JavascriptInterface
    public String getInfo() {
        return info;
    }
}
