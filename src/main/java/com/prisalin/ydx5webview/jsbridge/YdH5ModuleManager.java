/*
 * Process-wide map from the module name a page calls to the module class, from which H5SdkInstance
 * makes per-page instances. Registering a name again replaces the earlier class, and the
 * concurrent map lets registration and lookup run on different threads.
 */
package com.prisalin.ydx5webview.jsbridge;

import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局的 H5 模块注册表：JS 名称 -> 模块类
 */
public class YdH5ModuleManager {
    private static final YdH5ModuleManager INSTANCE = new YdH5ModuleManager();
    private final Map<String, Class<? extends BaseH5Module>> modules = new ConcurrentHashMap<>();

    public static YdH5ModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the class first and the name second.
     */
    public void registerModule(Class<? extends BaseH5Module> moduleClass, String name) {
        modules.put(name, moduleClass);
    }

    public Class<? extends BaseH5Module> getModule(String name) {
        return modules.get(name);
    }
}
