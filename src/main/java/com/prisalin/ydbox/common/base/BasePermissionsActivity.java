/*
 * After BaseActivity.onCreate has set up the screen and run the subclass hooks, this checks
 * location, storage and camera permissions and asks EasyPermissions for any missing ones with code
 * 10. Results are forwarded to EasyPermissions, which calls onPermissionsGranted or
 * onPermissionsDenied. For WtUpdateUtil's install request code, a grant installs the APK; a denial
 * offers the unknown-sources settings page, whose result arrives in onActivityResult.
 */
package com.prisalin.ydbox.common.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.common.update.WtUpdateUtil;
import com.prisalin.ydbox.common.utils.LogUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BasePermissionsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so the permission prompt appears after the layout and hooks are in
        // place.
        super.onCreate(savedInstanceState);
        // 检查并申请所需权限
        requestCodePermissions();
    }

    /**
     * 需要申请的权限
     */
    public String[] mNeedPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public final static int REQUEST_CODE_PERMISSIONS = 10;

    private void requestCodePermissions() {
        // hasPermissions is true only if every listed permission is granted, so one missing
        // permission re-requests the whole list.
        if (!EasyPermissions.hasPermissions(this, mNeedPermissions)) {
            EasyPermissions.requestPermissions(this, "需要一些权限才能使用示例App", REQUEST_CODE_PERMISSIONS, mNeedPermissions);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This call dispatches to onPermissionsGranted and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        for (String permission : perms) {
            LogUtils.i("onPermissionsGranted", "permission = " + permission);
        }

        // Grants for REQUEST_CODE_PERMISSIONS are only logged; only the install code triggers an
        // action.
        switch (requestCode) {
            // 安装apk权限请求码
            case WtUpdateUtil.INSTALL_PACKAGES_REQUEST_CODE:
                WtUpdateUtil.getInstance().installAPK(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        for (String permission : perms) {
            LogUtils.i("onPermissionsDenied", "permission = " + permission);
        }

        switch (requestCode) {
            // 安装apk权限请求码
            case WtUpdateUtil.INSTALL_PACKAGES_REQUEST_CODE:
                // The positive button opens the unknown-app-sources settings for this package with
                // GET_UNKNOWN_APP_SOURCES; the negative button posts the cancel message to push
                // observers.
                new AlertDialog.Builder(this).setMessage("需要安装apk权限,去设置页打开？").setPositiveButton("确定", (dialog, which) -> {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), GET_UNKNOWN_APP_SOURCES);

                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setNegativeButton("取消", (dialog, which) -> {
                    // 17: 取消apk更新
                    PushUtils.PushMessage(new MessageModel(17, null));

                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 从授权设置页回来
     */
    private final static int GET_UNKNOWN_APP_SOURCES = 12099;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with RESULT_OK installs the APK; any other result posts the same cancel
        // message as the dialog's negative button.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            if (resultCode == RESULT_OK) {
                WtUpdateUtil.getInstance().installAPK(this);
            } else {
                PushUtils.PushMessage(new MessageModel(17, null));
            }
        }
    }
}
