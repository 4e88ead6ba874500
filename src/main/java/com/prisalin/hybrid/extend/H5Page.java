/*
 * Binds one web view and its H5SdkInstance to an activity, forwarding the activity's lifecycle
 * events and page-load requests to them. createWebView must run first, because it creates the web
 * view, the SDK instance and the H5LoadImpl that performs loads. Until it runs, every lifecycle
 * and load method does nothing, since each one checks its field for null. onActivityDestroy tears
 * down the web view, removes the page cache entry keyed by this object's hashCode, and points the
 * SDK instance back at the application before dropping it.
 */
package com.prisalin.hybrid.extend;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.hybrid.callback.H5LoadCallback;
import com.prisalin.hybrid.callback.H5LoadContact;
import com.prisalin.hybrid.callback.IBeforeLoadCallback;
import com.prisalin.hybrid.callback.IH5PageLoad;
import com.prisalin.localconfig.YdLocalConfigManage;
import com.prisalin.ydx5webview.jsbridge.H5SdkInstance;
import com.prisalin.ydx5webview.jsbridge.YdH5SdkManager;
import com.prisalin.ydx5webview.jsbridge.YdWebView;
import com.prisalin.ydx5webview.jsbridge.callback.H5ActivityLifecycle;

import java.util.Map;

public final class H5Page implements H5ActivityLifecycle, IH5PageLoad {

    protected H5SdkInstance mH5SdkInstance;
    private YdWebView mYdWebView;
    private H5LoadContact mH5LoadContact;

    /**
     * If the activity is not a ComponentActivity, the cast throws and the exception is swallowed.
     * The web view is still returned, just without image long-press handling.
     */
    public View createWebView(Activity activity, Map<String, Object> userParams) {
        // Wrapping the activity in a MutableContextWrapper lets onReleaseWebview later swap the
        // base context to the application, so the destroyed view no longer refers to the activity.
        mYdWebView = new YdWebView(new MutableContextWrapper(activity));
        mH5SdkInstance = new H5SdkInstance(activity);
        mYdWebView.setH5SdkInstance(mH5SdkInstance);
        mH5LoadContact = new H5LoadImpl(activity.getApplicationContext(), mYdWebView);
        try {// 图片长按点击事件
            LongClickHandler longClickHandler = new LongClickHandler();
            longClickHandler.setWebView(mYdWebView);
            longClickHandler.setActivity((ComponentActivity) activity);
            longClickHandler.initLongPress();
        } catch (Exception e) {
        }
        return mYdWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreate() {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityCreate();
        }
    }

    @Override
    public void onActivityStart() {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityStart();
        }
    }

    @Override
    public void onActivityPause() {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityResume();
        }
    }

    @Override
    public void onActivityStop() {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        // The web view is released before the SDK instance is destroyed.
        onReleaseWebview();
        YdH5SdkManager.getInstance().removePageCache(hashCode());
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityDestroy();
            // After destroying the instance, its context is replaced with the application, so the
            // instance no longer refers to the finished activity.
            mH5SdkInstance.setContext(YdLocalConfigManage.getInstance().getApplication());
            mH5SdkInstance = null;
        }
    }

    /**
     * Clears history, loads an empty URL to drop the current page, stops loading and clears the
     * cache including disk files. It then detaches the view from its parent before destroying it.
     */
    private void onReleaseWebview() {
        if (mYdWebView == null) {
            return;
        }
        mYdWebView.clearHistory();
        mYdWebView.loadUrl("");
        SensorsDataAutoTrackHelper.loadUrl2(mYdWebView, "");
        mYdWebView.stopLoading();
        mYdWebView.clearCache(true);

        if (mYdWebView.getParent() != null && mYdWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mYdWebView.getParent()).removeView(mYdWebView);
        }

        // Destroy and null-out happen only when the view's context is a MutableContextWrapper;
        // otherwise the view stays referenced. Views made by createWebView are built on such a
        // wrapper.
        if (mYdWebView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper context = (MutableContextWrapper) mYdWebView.getContext();
            context.setBaseContext(context.getApplicationContext());
            mYdWebView.destroy();
            mYdWebView = null;
        }
    }

    @Override
    public void onActivityBack() {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onActivityBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mH5SdkInstance != null) {
            mH5SdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The three short load methods pass a null before-load hook, so only the load callback can
     * observe the resolved URL.
     */
    @Override
    public void loadH5ByDirectPush(String url, boolean isAction, Map<String, Object> args, H5LoadCallback call) {
        loadDirectPushWithBefore(url, isAction, args, call, null);
    }

    @Override
    public void loadH5ByRouterPush(String url, Map<String, Object> args, H5LoadCallback call) {
        loadRouterPushWithBefore(url, args, call, null);
    }

    @Override
    public void loadH5ByModuleName(String moduleName, Map<String, Object> args, H5LoadCallback call) {
        loadModuleWithBefore(moduleName, args, call, null);
    }

    /**
     * Before createWebView runs, mH5LoadContact is null and the request is silently dropped.
     */
    @Override
    public void loadDirectPushWithBefore(String url, boolean isAction, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        if (mH5LoadContact != null) {
            mH5LoadContact.loadDirectPushWithBefore(url, isAction, args, call, beforeCallback);
        }
    }

    @Override
    public void loadRouterPushWithBefore(String url, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        if (mH5LoadContact != null) {
            mH5LoadContact.loadRouterPushWithBefore(url, args, call, beforeCallback);
        }
    }

    @Override
    public void loadModuleWithBefore(String moduleName, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        if (mH5LoadContact != null) {
            mH5LoadContact.loadModuleWithBefore(moduleName, args, call, beforeCallback);
        }
    }

    /**
     * Returns null before createWebView runs and after onActivityDestroy.
     */
    public H5SdkInstance getH5SdkInstance() {
        return mH5SdkInstance;
    }

    /**
     * Returns null before createWebView runs and after onReleaseWebview has destroyed the view.
     */
    public YdWebView getYdWebView() {
        return mYdWebView;
    }
}
