/*
 * Shop tab built on YdShopFragment. It registers TabBarModule with the H5 bridge under "tabBar"
 * and can send its web view home.
 */
package com.prisalin.ydbox.function.home.fragment;

import com.prisalin.appstore.ui.YdShopFragment;
import com.prisalin.ydbox.function.home.module.TabBarModule;
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;

public class ShopFragment extends YdShopFragment{

    public ShopFragment() {
        // Registration runs on every construction, including each newInstance call.
        YdH5ModuleManager.getInstance().registerModule(TabBarModule.class, "tabBar");
    }

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    public void clickHome() {
        // Calls the page's goHome handler with no data and no response callback.
        getYdWebView().callHandler("goHome",null,null);
    }
}
