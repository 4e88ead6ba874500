// Stand-in for DCloud's native module base (io.dcloud.feature.uniapp.common.UniModule).
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule extends WXModule {
    /** The applet page that calls this module; set by UniSDKInstance. */
    public UniSDKInstance mUniSDKInstance;

    public void onActivityDestroy() {
    }
}
