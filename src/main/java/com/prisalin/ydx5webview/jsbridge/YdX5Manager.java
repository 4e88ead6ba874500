/*
 * Starts the X5 browser core through QbSdk at most once per process, using the application context
 * from the local config manager; a call made before that context exists returns without setting
 * the flag, so a later call can still start it.
 */
package com.prisalin.ydx5webview.jsbridge;

import android.content.Context;

import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.log.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * X5 内核初始化；内核不可用时 WebView 使用系统内核
 */
public class YdX5Manager {
    private static boolean inited = false;

    public static synchronized void init() {
        Context context = YdLocalConfigManage.getInstance().getApplication();
        if (inited || context == null) {
            return;
        }
        // Set before the SDK call, so a failed start is not retried: the catch below only logs.
        inited = true;
        try {
            // Keeps QbSdk from downloading the core while not on Wi-Fi.
            QbSdk.setDownloadWithoutWifi(false);
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5) {
                    // isX5 is false when the page falls back to the system WebView core.
                    LogUtils.getInstance().i("H5", "x5 core loaded: " + isX5);
                }
            });
        } catch (Throwable e) {
            LogUtils.getInstance().e("H5", "x5 init failed " + e);
        }
    }
}
