/*
 * Tells the web page whether the device model is one of the recognised groups: false for the
 * default Mobile type, true for I6200S or M7.
 */
package com.prisalin.ydbox.function.h5;

import android.webkit.JavascriptInterface;

import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

public class DeviceModule extends BaseH5Module {

    @JavascriptInterface
    public boolean checkIndustry(Object data) {
        DeviceType deviceType = DeviceType.getType();
        //只在手持设备上显示行业版
        if (deviceType == DeviceType.Mobile) {
            return false;
        }
        return true;
    }
}
