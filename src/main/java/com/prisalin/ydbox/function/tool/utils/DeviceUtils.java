package com.prisalin.ydbox.function.tool.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Device and installed-package facts for the debug tools.
 */
public class DeviceUtils {

    /** This app's package info; an empty PackageInfo when it cannot be read. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return new PackageInfo();
        }
    }
}
