/*
 * Helps an app store install and launch apps on the device. installApp hands a downloaded package
 * file to the system installer. isAppInstalled looks up an installed package and uses isUpdate to
 * compare its version name with a newer dotted version. openApp starts a package's launcher
 * activity, and checkApkFile tests whether a file parses as a package archive. All members are
 * static and keep no state.
 */
package com.prisalin.appstore.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class DeviceUtil {

    /**
     * Appends a fixed suffix to this app's package name, so package "a.b" gives
     * "a.b.yd.download.fileprovider". FileProvider.getUriForFile fails unless a provider with this
     * authority is declared.
     */
    public static final String getFileProviderName(Context context) {
        return context.getPackageName() + ".yd.download.fileprovider";
    }

    /**
     * A null context returns silently. A blank path or a missing file only shows a long toast
     * asking for a new download, and nothing is started.
     */
    public static void installApp(Context context, String filePath) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(context, "安装文件异常,请重新下载", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(context, getFileProviderName(context), new File(filePath));
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 判断应用是否安装 ， 如果安装则判断是否需要更新
     *
     * @return [isInstalled,isUpdate]
     */
    public static Pair<Boolean, Boolean> isAppInstalled(Context context, String packageName, String versionNew) {
        PackageInfo packageInfo;
        try {
            // Returns [true, isUpdate] when the package is found. isUpdate stays false when
            // versionNew is blank or the installed version name is empty. NameNotFoundException
            // gives [false, false], and other exceptions reach the caller.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                boolean isUpdate = false;
                if (!TextUtils.isEmpty(versionNew)) {
                    String currentVersion = packageInfo.versionName;
                    //根据新版本号判断是否需要更新
                    isUpdate = isUpdate(versionNew, currentVersion);
                }
                return new Pair<>(true, isUpdate);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Pair<>(false, false);
    }


    /**
     * 检查版本号是否需要升级
     *
     * @param versionNew     新版本号
     * @param currentVersion 当前版本号
     * @return true : 可以更新 false:不可更新
     */
    public static boolean isUpdate(String versionNew, String currentVersion) {
        if (TextUtils.isEmpty(versionNew) || TextUtils.isEmpty(currentVersion)) {
            return false;
        }

        boolean isUpdate = false;
        try {
            versionNew = versionNew.trim();
            currentVersion = currentVersion.trim();
            String[] versionNews = versionNew.split("\\.");
            String[] versionCurrents = currentVersion.split("\\.");
            // The shorter version is padded with zero segments, and each segment is compared as an
            // integer until the first difference decides. New "1.2.3" against current "1.2" gives
            // true, new "2.0" against "1.9.9" gives true, and new "1.0" against "1" ends equal and
            // gives false.
            int maxLength = Math.max(versionNews.length, versionCurrents.length);
            // 位数不足的一方按0补齐
            for (int i = 0; i < maxLength; i++) {
                int newi;
                if (i >= versionNews.length) {
                    newi = 0;
                } else {
                    newi = Integer.parseInt(versionNews[i]);
                }
                int oldi;
                if (i >= versionCurrents.length) {
                    oldi = 0;
                } else {
                    oldi = Integer.parseInt(versionCurrents[i]);
                }

                if (oldi > newi) {
                    return false;
                } else if (oldi < newi) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A non-numeric segment such as "1.2-beta" throws NumberFormatException, and the
            // method falls through to return false.
            e.printStackTrace();
        }
        return isUpdate;
    }

    /**
     * Returns false when the package is not installed, when it has no launcher activity, or when
     * starting it throws. It returns true only after startActivity returns.
     */
    public static boolean openApp(Context context, String packageName) {
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageinfo == null) {
                return false;
            }

            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            // 通过getPackageManager()的resolveActivity方法查找启动Activity
            ResolveInfo ri = context.getPackageManager().resolveActivity(resolveIntent, 0);
            if (ri == null) {
                return false;
            }

            String className = ri.activityInfo.packageName;
            String activityName = ri.activityInfo.name;
            Intent normalIntent = new Intent(Intent.ACTION_MAIN);
            normalIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            normalIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(className, activityName);
            normalIntent.setComponent(cn);
            context.startActivity(normalIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 检查文件是否是Apk文件
     */
    public static boolean checkApkFile(Context context, String path) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // getPackageArchiveInfo returns null for a file it cannot parse as a package, so only
            // a readable archive gives true.
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
