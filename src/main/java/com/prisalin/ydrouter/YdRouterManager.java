/*
 * Maps route names to activity class names and starts the named activity with three extras: the
 * push flag, the bundle URL and the navigator info. The h5 route exists only after init has been
 * called. register adds or replaces a route and returns the manager for chaining.
 */
package com.prisalin.ydrouter;

import android.content.Context;
import android.content.Intent;

import com.prisalin.localconfig.YdLocalConfigManage;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由：路由名 -> 页面类名；打开时带上 YD_ROUTER_PUSH、ydBundleUrl、navigatorInfo
 */
public class YdRouterManager {
    public static final String ROUTE_H5 = "h5";
    private static final YdRouterManager INSTANCE = new YdRouterManager();
    private final Map<String, String> routes = new HashMap<>();

    public static YdRouterManager getInstance() {
        return INSTANCE;
    }

    /** 注册默认的 H5 容器 */
    public void init() {
        routes.put(ROUTE_H5, "com.prisalin.hybrid.WebActivity");
    }

    public YdRouterManager register(String route, String className) {
        routes.put(route, className);
        return this;
    }

    public boolean push(Context context, String route, String bundleUrl, String navigatorInfo) {
        String className = routes.get(route);
        if (className == null) {
            // An unknown route returns false and starts nothing.
            return false;
        }
        // A null context falls back to the application held by YdLocalConfigManage.
        Context ctx = context != null ? context : YdLocalConfigManage.getInstance().getApplication();
        Intent intent = new Intent().setClassName(ctx, className);
        intent.putExtra("YD_ROUTER_PUSH", true);
        intent.putExtra("ydBundleUrl", bundleUrl);
        intent.putExtra("navigatorInfo", navigatorInfo);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it, startActivity throws.
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return true;
    }
}
