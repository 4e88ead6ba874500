/*
 * Shortcuts that supply the application context to DisplayUtil and pass straight through to
 * FileUtils.
 */
package com.prisalin.ydbox.common.utils;

import com.prisalin.ydbox.common.app.App;

public class UIUtils {

    public static int dip2px(int dp) {
        return DisplayUtil.dip2px(App.getContext(), dp);
    }

    public static String bitmapToBase64(String path) {
        return FileUtils.bitmapToBase64(path);
    }
}
