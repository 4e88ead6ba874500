/*
 * Holds one process-wide loading flag. YdWebView reads it once when the view is built, so a change
 * affects only views created afterwards, and each view turns image loading back on when a page
 * finishes.
 */
package com.prisalin.ydx5webview.jsbridge;

/**
 * 网页加载设置
 */
public class YdH5ConfigManager {
    private static final YdH5ConfigManager INSTANCE = new YdH5ConfigManager();
    private boolean blockImageEnable = false;

    public static YdH5ConfigManager getInstance() {
        return INSTANCE;
    }

    /** 为 true 时页面加载完成前不加载网络图片 */
    public void setBlockImageEnable(boolean blockImageEnable) {
        this.blockImageEnable = blockImageEnable;
    }

    public boolean isBlockImageEnable() {
        return blockImageEnable;
    }
}
