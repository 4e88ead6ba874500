/*
 * Reports the URL a page really loads; YdH5BaseActivity stores it in reallyLoadUrl.
 */
package com.prisalin.hybrid.callback;

/**
 * 页面开始加载时回调实际加载的地址
 */
public interface H5LoadCallback {
    void onLoad(String url);
}
