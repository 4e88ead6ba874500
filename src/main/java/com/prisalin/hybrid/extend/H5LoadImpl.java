/*
 * Resolves a page request given as a plain URL, an action, a module name or a router path into a
 * remote URL or a local file, then loads it into a single web view. Each entry method asks the
 * Hybrid singleton to resolve the request and passes a HybridlResCallback. That callback calls
 * loadH5Page directly when loadHttp is true; otherwise it calls loadLocal, which builds a
 * local-server URL first. loadH5Page is the one place where the before-load hook runs, the URL is
 * loaded, the args are exposed to page script and the load callback fires.
 */
package com.prisalin.hybrid.extend;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.prisalin.hybrid.Hybrid;
import com.prisalin.hybrid.HybridInit;
import com.prisalin.hybrid.callback.H5LoadCallback;
import com.prisalin.hybrid.callback.H5LoadContact;
import com.prisalin.hybrid.callback.HybridlResCallback;
import com.prisalin.hybrid.callback.IBeforeLoadCallback;
import com.prisalin.hybrid.module.NavigatorInfoInterface;
import com.prisalin.hybrid.utils.LocalServerUtil;
import com.prisalin.ydx5webview.jsbridge.YdWebView;

import java.util.Map;

/**
 * The context is used only to reach the Hybrid singleton and the cookie manager; every load
 * targets the web view given at construction.
 */
public class H5LoadImpl implements H5LoadContact {

    private Context mContext;
    private YdWebView mYdWebView;

    public H5LoadImpl(Context context, YdWebView ydWebView) {
        mContext = context;
        mYdWebView = ydWebView;
    }

    /**
     * A null or empty url returns without any callback. When isAction is true, the same string is
     * treated as a module name if the global isLoadIgnoreRouter flag is set, and as an action
     * otherwise; when false, it is resolved as a plain URL.
     */
    @Override
    public void loadDirectPushWithBefore(String url, boolean isAction, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        if (!TextUtils.isEmpty(url)) {
            if (isAction) {
                if (HybridInit.getInstance().isLoadIgnoreRouter()) {
                    loadModuleWithBefore(url, args, call, beforeCallback);
                } else {
                    loadH5ByAction(url, args, call, beforeCallback);
                }
            } else {
                loadH5(url, args, call, beforeCallback);
            }
        }
    }

    @Override
    public void loadModuleWithBefore(String moduleName, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        // An exception thrown while requesting resolution is printed and swallowed, so the caller
        // receives no callback in that case.
        try {
            if (TextUtils.isEmpty(moduleName)) {
                return;
            }
            Hybrid.getInstance(mContext).getMixUrlByModuleName(moduleName, new HybridlResCallback() {
                @Override
                public void onResultListener(String url, String localName, String localPath, boolean loadHttp) {
                    if (loadHttp) {
                        loadH5Page(mYdWebView, url, args, call, beforeCallback);
                    } else {
                        loadLocal(localName, localPath, args, call, beforeCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadRouterPushWithBefore(String url, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https") || url.contains("http")) {
                loadH5Page(mYdWebView, url, args, call, beforeCallback);
            } else {
                Hybrid.getInstance(mContext).getLocalUrlByHtml(url, new HybridlResCallback() {
                    @Override
                    public void onResultListener(String url, String localName, String localPath, boolean loadHttp) {
                        if (loadHttp) {
                            loadH5Page(mYdWebView, url, args, call, beforeCallback);
                        } else {
                            loadLocal(localName, localPath, args, call, beforeCallback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns the resolved local name and path into a URL served by the local server, so local pages
     * follow the same load path as remote ones.
     */
    public void loadLocal(String localName, String localPath, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        String url = LocalServerUtil.getLocalServerUrl(localName, localPath);
        loadH5Page(mYdWebView, url, args, call, beforeCallback);
    }

    /**
     * The before-load hook runs ahead of the null check, so it still fires when there is no web
     * view; in that case the load callback does not fire.
     */
    public void loadH5Page(YdWebView ydWebView, String url, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        if (beforeCallback != null) {
            beforeCallback.beforeLoad(url, args);
        }

        if (ydWebView == null) {
            return;
        }

        ydWebView.loadUrl(url);
        // Reports the same URL to the Sensors Data analytics SDK.
        SensorsDataAutoTrackHelper.loadUrl2(ydWebView, url);
        // Serializes args to JSON with fastjson and exposes it to page scripts as the global
        // object "navigatorInfo".
        ydWebView.addJavascriptInterface(new NavigatorInfoInterface(FastJsonInstrumentation.toJSONString(args)), "navigatorInfo");
        if (call != null) {
            call.onLoad(url);
        }
    }

    /**
     * Every existing cookie is removed before each map entry is written for the url, so cookies
     * from earlier pages do not survive. CookieSyncManager.createInstance has to run before
     * getInstance().sync() at the end.
     */
    public void syncCookie(String url, Map<String, Object> arg) {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        for (Map.Entry<String, Object> entry : arg.entrySet()) {
            cookieManager.setCookie(url, Uri.encode(entry.toString())); //过滤中文等特殊字符
        }
        CookieSyncManager.getInstance().sync();
    }

    private void loadH5ByAction(String action, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        try {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Resolution goes through getMixUrlByAction; the callback branches the same way as for
            // module names.
            Hybrid.getInstance(mContext).getMixUrlByAction(action, new HybridlResCallback() {
                @Override
                public void onResultListener(String url, String localName, String localPath, boolean loadHttp) {
                    if (loadHttp) {
                        loadH5Page(mYdWebView, url, args, call, beforeCallback);
                    } else {
                        loadLocal(localName, localPath, args, call, beforeCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other resolvers, this method does not check for an empty url itself; it is
     * guarded only when reached through loadDirectPushWithBefore.
     */
    public void loadH5(String url, Map<String, Object> args, H5LoadCallback call, IBeforeLoadCallback beforeCallback) {
        try {
            Hybrid.getInstance(mContext.getApplicationContext()).getMixUrl(url, new HybridlResCallback() {
                @Override
                public void onResultListener(String url, String localName, String localPath, boolean loadHttp) {
                    if (loadHttp) {
                        loadH5Page(mYdWebView, url, args, call, beforeCallback);
                    } else {
                        loadLocal(localName, localPath, args, call, beforeCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
