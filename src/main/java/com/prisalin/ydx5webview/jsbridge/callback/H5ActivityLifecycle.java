/*
 * Lets the host Activity pass its lifecycle, back key, activity results and permission results on
 * to an H5 page component.
 */
package com.prisalin.ydx5webview.jsbridge.callback;

import android.content.Intent;

/**
 * 宿主页面生命周期
 */
public interface H5ActivityLifecycle {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    void onActivityBack();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
