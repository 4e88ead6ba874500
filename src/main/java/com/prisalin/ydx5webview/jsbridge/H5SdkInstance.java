/*
 * Holds one page's bridge state: the host Context, its YdWebView and the module objects the page
 * has called. Module classes come from the global YdH5ModuleManager, but each instance is created
 * here on first use and kept for this page only. Result, pause, resume, destroy and permission
 * callbacks from the host are forwarded to every module created so far. Destroy forwards first,
 * then drops the modules and the view.
 */
package com.prisalin.ydx5webview.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.callback.H5ActivityLifecycle;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个页面的 H5 运行环境：宿主上下文、网页视图和本页用到的模块实例，并把宿主生命周期转给模块
 */
public class H5SdkInstance implements H5ActivityLifecycle {
    private Context mContext;
    private YdWebView mWebView;
    /**
     * Keyed by the module name the page uses, and guarded by this object's lock.
     */
    private final Map<String, BaseH5Module> mModules = new HashMap<>();

    public H5SdkInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** 本页的网页视图 */
    public YdWebView getWebView() {
        return mWebView;
    }

    public void setWebView(YdWebView webView) {
        mWebView = webView;
    }

    /** 取本页的模块实例，第一次使用时创建 */
    public synchronized BaseH5Module getModuleInstance(String name) {
        // Looks up the cached module; on a miss, the class is fetched from the registry and built
        // with its no-argument constructor. An unregistered name or a failed construction returns
        // null and caches nothing, so the next call tries again.
        BaseH5Module module = mModules.get(name);
        if (module == null) {
            Class<? extends BaseH5Module> cls = YdH5ModuleManager.getInstance().getModule(name);
            if (cls == null) {
                return null;
            }
            try {
                module = cls.newInstance();
            } catch (Exception e) {
                LogUtils.getInstance().e("H5", "module create failed " + name + " " + e);
                return null;
            }
            // The module gets its link back to this instance before it is cached.
            module.setH5SdkInstance(this);
            mModules.put(name, module);
        }
        return module;
    }

    private synchronized List<BaseH5Module> modules() {
        // Returns a copy taken under the lock, so the forwarding loops run without holding it and
        // are not disturbed if a module is created meanwhile.
        return new ArrayList<>(mModules.values());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseH5Module m : modules()) m.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
        for (BaseH5Module m : modules()) m.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        for (BaseH5Module m : modules()) m.onActivityResume();
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        // Modules hear destroy before the map is cleared; a later getModuleInstance would build
        // fresh ones.
        for (BaseH5Module m : modules()) m.onActivityDestroy();
        synchronized (this) {
            mModules.clear();
        }
        mWebView = null;
    }

    @Override
    public void onActivityBack() {
        if (mWebView != null) {
            // Calls the page's "onBack" handler with no arguments and ignores its reply.
            mWebView.callHandler("onBack", null, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseH5Module m : modules()) m.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
