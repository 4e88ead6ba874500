/*
 * Answers questions about the running app and the device's packages. It finds the current
 * Application by reflection, reads the app's icon and version name, and compares dotted version
 * strings part by part. It also checks whether a package is installed and whether any activity can
 * handle an Intent. The methods are independent static helpers and share no state.
 */
package com.prisalin.fileoperation.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class AppUtil {

    /**
     * Calls the hidden ActivityThread.currentApplication() by reflection, so no Context is needed;
     * any failure is printed and null is returned.
     */
    public static Application getAppContext() {
        Application app = null;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * 获取应用程序图标
     */
    public final static int getIcon() {
        // Returns 0 when no Application can be found; otherwise the icon resource id from the
        // app's ApplicationInfo.
        if (getAppContext() == null) {
            return 0;
        }
        return getAppContext().getApplicationInfo().icon;
    }

    public static String getVersion(Context context) {

        PackageManager manager = context.getPackageManager();
        // This fallback is returned when the package lookup throws NameNotFoundException.
        String version = "0.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 比较两个版本号
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 版本号1大于版本号2返回1, 相等返回0, 版本号1小于版本号2返回-1, 版本号为空返回-1, 版本号数据不合法返回1
     */
    public static int compareVersion(String version1, String version2) {
        // 非空判断
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            // A null or empty input counts as smaller, even when both are empty.
            return -1;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        // The shorter version is padded with zero parts, so "1.2" and "1.2.0" compare equal.
        int length = Math.max(version1Array.length, version2Array.length);

        int diff = 0;
        for (int i = 0; i < length; i++) {
            try {
                // 循环取出对应位数的版本号进行比较
                int version1Part = i >= version1Array.length ? 0 : Integer.parseInt(version1Array[i]);
                // Example: "1.2" vs "1.2.1" gives 0 vs 1 at index 2, so the result is -1.
                int version2Part = i >= version2Array.length ? 0 : Integer.parseInt(version2Array[i]);

                diff = version1Part > version2Part ? 1 : (version1Part < version2Part ? -1 : 0);

                if (diff > 0) {
                    diff = 1;
                    break;
                } else if (diff < 0) {
                    diff = -1;
                    break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A non-numeric part such as "1.a" ends the loop with 1, whatever the other
                // version is.
                diff = 1;
                break;

            }
        }
        return diff;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false without asking the PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canResolve(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, the ones that an implicit
        // startActivity could launch.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list != null) && !list.isEmpty();
    }

}
