/*
 * Called with the URL and options ahead of a page load.
 */
package com.prisalin.hybrid.callback;

import java.util.Map;

/**
 * 页面加载前回调
 */
public interface IBeforeLoadCallback {
    void beforeLoad(String url, Map<String, Object> params);
}
