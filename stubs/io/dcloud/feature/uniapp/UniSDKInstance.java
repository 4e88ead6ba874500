// Stand-in for DCloud's applet page instance (io.dcloud.feature.uniapp.UniSDKInstance): the page's context and
// the module instances it has called, one per module name.
package io.dcloud.feature.uniapp;

import android.content.Context;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Keeps one module per name, made on first call and given this page; onActivityDestroy tells each
 * UniModule, then forgets them all.
 */
public class UniSDKInstance {
    private final Context context;
    private final Map<String, WXModule> modules = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    WXModule module(String name, Class<? extends WXModule> cls) throws Exception {
        WXModule m = modules.get(name);
        if (m == null) {
            m = cls.newInstance();
            if (m instanceof UniModule) ((UniModule) m).mUniSDKInstance = this;
            modules.put(name, m);
        }
        return m;
    }

    public void onActivityDestroy() {
        for (WXModule m : modules.values()) if (m instanceof UniModule) ((UniModule) m).onActivityDestroy();
        modules.clear();
    }
}
