/*
 * Two-method callback for the success or failure of a permission request.
 */
package com.prisalin.fileoperation.xpermission;

/**
 * 权限回调
 */
public interface PermissionListener {

    void onSucceed();

    void onFailed();

}
