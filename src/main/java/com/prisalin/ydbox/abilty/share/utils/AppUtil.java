/*
 * Static helpers about the running app and other packages: finding the Application through
 * reflection, reading its icon and version name, comparing dotted version strings, and checking
 * whether a package is installed or an Intent has a matching activity. Lookup failures become
 * fallback values such as null, 0, "0.0.0" or false instead of exceptions.
 */
package com.prisalin.ydbox.abilty.share.utils;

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
     * Calls ActivityThread.currentApplication through reflection, so no Context is needed; any
     * failure is printed and yields null.
     */
    public static Application getAppContext() {
        Application application = null;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null,(Object[])null);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return application;
    }

    public static final int getIcon() {
        // Returns 0 when the Application cannot be found.
        return getAppContext() == null ? 0 : getAppContext().getApplicationInfo().icon;
    }

    public static String getVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String version = "0.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Compares numerically segment by segment, treating missing segments as 0: "1.2" vs "1.2.0"
     * gives 0, and "1.10" vs "1.9" gives 1. An empty argument gives -1 and a non-numeric segment
     * gives 1.
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return -1;
        }

        String[] v1Split = v1.split("\\.");
        String[] v2Split = v2.split("\\.");
        int maxIndex = Math.max(v1Split.length, v2Split.length);
        int v1Int, v2Int;
        try {
            for (int i = 0; i < maxIndex; i++) {
                v1Int = i >= v1Split.length ? 0 : Integer.parseInt(v1Split[i]);
                v2Int = i >= v2Split.length ? 0 : Integer.parseInt(v2Split[i]);
                if (v1Int > v2Int) {
                    return 1;
                }else if (v1Int < v2Int) {
                    return -1;
                }
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return info != null;
    }

    public static boolean canResolve(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can launch.
        List<ResolveInfo> resolves = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolves != null && !resolves.isEmpty();

    }
}
