/*
 * Registers DFileChooserModule with YdH5ModuleManager under the name hybridFileChooser when init
 * is called; init is static, so it works without the lazily created singleton.
 */
package com.prisalin.ydh5.chooser;

import com.prisalin.ydh5.chooser.core.DFileChooserModule;
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;

/**
 * 选择文件
 */

public class FileChooser {
    private FileChooser() {
    }

    private static final class SingleTonHolder {
        private static FileChooser fileChooser = new FileChooser();
    }

    public static FileChooser getInstance() {
        return SingleTonHolder.fileChooser;
    }

    /**
     * 初始化
     */
    public static void init() {
        YdH5ModuleManager.getInstance().registerModule(DFileChooserModule.class, "hybridFileChooser");
    }

}
