/*
 * Registers, at most once per process, a config-center listener that restarts offline-package
 * downloads whenever the h5Config entry changes.
 */
package com.prisalin.h5zcache;

import com.prisalin.configuration.YdConfigManage;
import com.prisalin.h5zcache.config.H5ConfigOperate;
import com.prisalin.localconfig.YdLocalConfigManage;

/**
 * 离线包初始化：配置中心的 h5Config 更新后按新配置下载模块
 */
public class OfflinePackageInit {
    private static final OfflinePackageInit INSTANCE = new OfflinePackageInit();
    private boolean registered;

    public static OfflinePackageInit getInstance() {
        return INSTANCE;
    }

    public synchronized void configCenterInit() {
        if (registered) {
            return;
        }
        // The flag is set inside the synchronized method, so repeated or concurrent calls cannot
        // add a second listener.
        registered = true;
        YdConfigManage.getInstance().addConfigChangeListener((name, config) -> {
            // Changes that arrive before an application is known are ignored.
            if (H5ConfigOperate.CONFIG_NAME.equals(name) && YdLocalConfigManage.getInstance().getApplication() != null) {
                H5ConfigOperate.getInstance(YdLocalConfigManage.getInstance().getApplication()).start();
            }
        });
    }
}
