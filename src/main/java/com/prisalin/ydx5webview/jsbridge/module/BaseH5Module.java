/*
 * Base class for bridge modules, each bound to one H5SdkInstance that supplies its Context. The
 * lifecycle hooks are empty, so a subclass overrides only the host Activity events it needs.
 */
package com.prisalin.ydx5webview.jsbridge.module;

import android.content.Context;
import android.content.Intent;

import com.prisalin.ydx5webview.jsbridge.H5SdkInstance;

/**
 * H5 模块基类：JS 可调用的方法加 @JavascriptInterface，形如 m(Object) 或 m(Object, YdCompletionHandler)。
 * 每个页面（H5SdkInstance）各有一个模块实例
 */
public class BaseH5Module {
    private H5SdkInstance mH5SdkInstance;

    public void setH5SdkInstance(H5SdkInstance h5SdkInstance) {
        mH5SdkInstance = h5SdkInstance;
    }

    public H5SdkInstance getH5SdkInstance() {
        return mH5SdkInstance;
    }

    public Context getContext() {
        // Null until setH5SdkInstance has been called with a non-null instance.
        return mH5SdkInstance == null ? null : mH5SdkInstance.getContext();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
