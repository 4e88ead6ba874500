/*
 * Builds addresses on the local web server; the port is read from HybridInit on every call.
 */
package com.prisalin.hybrid.utils;

import com.prisalin.hybrid.HybridInit;

/**
 * 本地 Web 服务地址：离线包解压在服务根目录下的模块名目录中
 */
public class LocalServerUtil {
    public static final String ENTRY = "index.html";

    public static String getLocalServerRoot() {
        return "http://localhost:" + HybridInit.getInstance().getWebServerPort() + "/";
    }

    /** 模块入口页，带上版本参数 */
    public static String getLocalServerUrl(String moduleName, String version) {
        // A null version leaves out the query; module name and version are joined as given,
        // without escaping.
        return getLocalServerRoot() + moduleName + "/" + ENTRY + (version == null ? "" : "?version=" + version);
    }
}
