/*
 * Binds each bridge module class to its namespace in the shared module manager singleton.
 */
package com.prisalin.ydbox.function.h5;

import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;

/**
 * Registers the app's H5 modules under the names their pages call (window._ydbridge.call("name.method", ...)).
 */
public class H5Modules {
    /**
     * Call once before pages use the bridge; a call under one of these names reaches the matching
     * module class.
     */
    public static void register() {
        YdH5ModuleManager manager = YdH5ModuleManager.getInstance();
        manager.registerModule(AccountModule.class, "account");
        manager.registerModule(AppTokenModule.class, "appToken");
        manager.registerModule(DeviceModule.class, "device");
        manager.registerModule(OpenFileModule.class, "openFile");
        manager.registerModule(RQBModule.class, "rqb");
        manager.registerModule(YdboxH5Module.class, "ydbox");
    }
}
