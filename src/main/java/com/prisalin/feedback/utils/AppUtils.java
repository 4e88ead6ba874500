/*
 * Reads the app's display label from the package manager and returns it as a String.
 */
package com.prisalin.feedback.utils;

import android.app.Application;

/**
 * 应用信息
 */
public class AppUtils {
    public static String getAppName(Application application) {
        return String.valueOf(application.getPackageManager().getApplicationLabel(application.getApplicationInfo()));
    }
}
