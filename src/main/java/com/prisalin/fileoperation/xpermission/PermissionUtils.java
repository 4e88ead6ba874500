/*
 * Static helpers for runtime permissions. They provide a check for API 23 and above, a filter that
 * keeps only the permissions not yet granted, and a dialog whose confirm button opens this app's
 * system settings page. openSetting starts that page for a result with request code 55, so the
 * calling activity receives the return under that code.
 */
package com.prisalin.fileoperation.xpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtils {

    //是否Android 6.0 之上
    public static boolean isVersionCodeM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //返回没有授予的权限列表
    public static List<String> getDeniedList(Context context, String... deniedPermissions) {
        // Returns a new list in the order the permissions were passed. With no arguments the list
        // is empty, and a denied permission passed twice is added twice.
        List<String> deniedList = new ArrayList<>();
        if (deniedPermissions.length == 0) {
            return deniedList;
        }
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    //弹出申请权限的警告框
    public static void showAlertDialog(final Activity activity, String title, String message) {
        // Built and shown on the given activity. Both buttons dismiss the dialog first, and only
        // the positive button then opens the settings page. Each click is reported to the tracking
        // helper after it is handled.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openSetting(activity);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }

    //打开设置页面
    public static void openSetting(Activity activity) {
        // Points at the details page for this app, using a "package:" URI built from the
        // activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The activity's onActivityResult receives request code 55 when the user comes back from
        // settings.
        activity.startActivityForResult(intent, 55);
    }
}
