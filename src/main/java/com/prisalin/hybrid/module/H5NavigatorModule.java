/*
 * Lets JavaScript open, close and restyle pages. push tries the app's navigator dispatcher first
 * and falls back to the H5 router route. setTitle and setActionBar look up the title bar by the
 * context's hash code, which is the same key YdH5BaseActivity passes when it styles its own bar.
 */
package com.prisalin.hybrid.module;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.prisalin.hybrid.AbstractNavigatorDispatcher;
import com.prisalin.hybrid.HybridInit;
import com.prisalin.hybrid.view.H5TitleBar;
import com.prisalin.ydrouter.YdRouterManager;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import org.json.JSONObject;

import java.util.Map;

/**
 * 页面导航（JS 名 navigator）：push({url, options}), pop, setTitle({title}), setActionBar({show})
 */
public class H5NavigatorModule extends BaseH5Module {

    @JavascriptInterface
    public boolean push(Object data) {
        if (!(data instanceof JSONObject)) {
            return false;
        }
        JSONObject json = (JSONObject) data;
        String url = json.optString("url");
        JSONObject options = json.optJSONObject("options");
        // Missing options become an empty object, so the dispatcher gets an empty map and the
        // router gets "{}".
        String optionText = options == null ? "{}" : options.toString();
        AbstractNavigatorDispatcher dispatcher = HybridInit.getInstance().getNavigatorDispatcher();
        // If there is no dispatcher, or it returns false, the router handles the push with the
        // same url and options.
        if (dispatcher != null && dispatcher.push(getContext(), url, JSON.parseObject(optionText, Map.class))) {
            return true;
        }
        return YdRouterManager.getInstance().push(getContext(), YdRouterManager.ROUTE_H5, url, optionText);
    }

    @JavascriptInterface
    public void pop(Object data) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @JavascriptInterface
    public void setTitle(Object data) {
        H5TitleBar bar = titleBar();
        if (bar != null && data instanceof JSONObject) {
            bar.setNavBarTitle(getContext().hashCode(), ((JSONObject) data).optString("title"));
        }
    }

    @JavascriptInterface
    public void setActionBar(Object data) {
        H5TitleBar bar = titleBar();
        if (bar != null && data instanceof JSONObject) {
            // show defaults to true. true maps to 0 (visible) and false to 1 (hidden), matching
            // configActionBar.
            bar.hiddenActionBar(getContext().hashCode(), ((JSONObject) data).optBoolean("show", true) ? 0 : 1, false);
        }
    }

    private H5TitleBar titleBar() {
        return getContext() == null ? null : H5TitleBar.get(getContext().hashCode());
    }
}
