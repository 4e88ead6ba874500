/*
 * Gives the page's JavaScript bridge three abilities: reading app info, showing a toast and
 * closing the page. Each method receives the call's data object.
 */
package com.prisalin.hybrid.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import org.json.JSONObject;

/**
 * 通用能力（JS 名 common）
 */
public class CommonModule extends BaseH5Module {

    /**
     * Returns the package name, version name and version code. A failed package lookup throws to
     * the caller.
     */
    @JavascriptInterface
    public JSONObject getAppInfo(Object data) throws Exception {
        Context context = getContext();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        JSONObject result = new JSONObject();
        result.put("packageName", context.getPackageName());
        result.put("versionName", info.versionName);
        result.put("versionCode", info.versionCode);
        return result;
    }

    @JavascriptInterface
    public void toast(Object data) {
        // A JSON object supplies its "msg" field, or an empty string if that field is absent. Any
        // other value is shown in its string form, so null shows "null".
        String msg = data instanceof JSONObject ? ((JSONObject) data).optString("msg") : String.valueOf(data);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void close(Object data) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
