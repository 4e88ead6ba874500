/*
 * Turns a url, action, module name or module/path string into the address a page should load, and
 * passes it to a HybridlResCallback with the module name, version and a final boolean flag. An
 * offline copy is used only when getLocalModule finds an unpacked module and HybridInit reports
 * the server running; otherwise the configured online url is used. When nothing matches, some
 * paths log and return without calling back.
 */
package com.prisalin.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.prisalin.h5zcache.bean.H5ModuleBean;
import com.prisalin.h5zcache.config.H5ConfigOperate;
import com.prisalin.hybrid.callback.HybridlResCallback;
import com.prisalin.hybrid.utils.LocalServerUtil;
import com.prisalin.log.LogUtils;

/**
 * 解析页面地址：模块已有离线包且本地服务在运行时回调本地（loadHttp=false，给出模块名和版本），否则回调线上地址
 */
public class Hybrid {
    private final Context mContext;

    private Hybrid(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Hybrid getInstance(Context context) {
        // Each call makes a new lightweight instance; the state lives in H5ConfigOperate.
        return new Hybrid(context);
    }

    private H5ConfigOperate operate() {
        return H5ConfigOperate.getInstance(mContext);
    }

    /** 地址与某模块的线上地址相同时按模块处理 */
    public void getMixUrl(String url, HybridlResCallback callback) {
        String module = operate().findModuleByOnlineUrl(url);
        if (module != null && operate().getLocalModule(module) != null && HybridInit.getInstance().getServerStatus()) {
            getMixUrlByModuleName(module, callback);
        } else {
            // A url that matches no module, or whose module has no usable local copy, comes back
            // unchanged with a null name and version.
            callback.onResultListener(url, null, null, true);
        }
    }

    /** action 经路由解析为模块名或地址 */
    public void getMixUrlByAction(String action, HybridlResCallback callback) {
        AbstractNavigatorDispatcher dispatcher = HybridInit.getInstance().getNavigatorDispatcher();
        String target = dispatcher == null ? action : dispatcher.resolveAction(action);
        // startsWith("http") also covers https. A null target falls through, and
        // getMixUrlByModuleName then returns without calling back.
        if (target != null && target.startsWith("http")) {
            getMixUrl(target, callback);
        } else {
            getMixUrlByModuleName(target, callback);
        }
    }

    public void getMixUrlByModuleName(String moduleName, HybridlResCallback callback) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        H5ModuleBean local = operate().getLocalModule(moduleName);
        if (local != null && HybridInit.getInstance().getServerStatus()) {
            callback.onResultListener(local.getOnlineUrl(), moduleName, local.getVersion(), false);
            return;
        }
        H5ModuleBean module = operate().getModule(moduleName);
        // When the module is neither local nor in the config, or has no online url, the callback
        // is not called.
        if (module == null || TextUtils.isEmpty(module.getOnlineUrl())) {
            LogUtils.getInstance().e("H5", "no page for module " + moduleName);
            return;
        }
        // 没有离线包时先用线上地址，同时在后台下载
        operate().loadModule(moduleName);
        callback.onResultListener(module.getOnlineUrl(), moduleName, module.getVersion(), true);
    }

    /**
     * html 为 "模块名/页面路径"：模块有离线包时回调本地服务上的地址，否则回调模块线上地址下的同一路径
     */
    public void getLocalUrlByHtml(String html, HybridlResCallback callback) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // For "/shop/pages/a.html", the leading slash is dropped, moduleName is "shop" and rest is
        // "pages/a.html". A bare "shop" uses LocalServerUtil.ENTRY as rest.
        String path = html.startsWith("/") ? html.substring(1) : html;
        int slash = path.indexOf('/');
        String moduleName = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? LocalServerUtil.ENTRY : path.substring(slash + 1);
        H5ModuleBean local = operate().getLocalModule(moduleName);
        if (local != null && HybridInit.getInstance().getServerStatus()) {
            callback.onResultListener(LocalServerUtil.getLocalServerRoot() + moduleName + "/" + rest, moduleName, local.getVersion(), true);
            return;
        }
        H5ModuleBean module = operate().getModule(moduleName);
        if (module == null || TextUtils.isEmpty(module.getOnlineUrl())) {
            LogUtils.getInstance().e("H5", "no page for " + html);
            return;
        }
        // Exactly one slash joins the online base and the path, so bases with or without a
        // trailing slash give the same result.
        String online = module.getOnlineUrl().endsWith("/") ? module.getOnlineUrl() : module.getOnlineUrl() + "/";
        callback.onResultListener(online + rest, moduleName, module.getVersion(), true);
    }
}
