package com.prisalin.hybrid.callback;

/**
 * 地址解析结果：loadHttp 为 true 时加载 url（线上），否则从本地服务加载 localName 模块的 localPath
 */
public interface HybridlResCallback {
    void onResultListener(String url, String localName, String localPath, boolean loadHttp);
}
