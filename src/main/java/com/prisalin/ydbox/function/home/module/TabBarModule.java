/*
 * Exposes show and hidden to page JavaScript; each ignores its argument and tells the hosting
 * Context, when it implements ITabBarController, to show or hide the tab bar.
 */
package com.prisalin.ydbox.function.home.module;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.prisalin.hybrid.module.CommonModule;

/**
 * 自定义TabBar Module
 */
public class TabBarModule extends CommonModule {

    @JavascriptInterface
    public void show(Object object) {
        changeTabStyle(true);
    }

    @JavascriptInterface
    public void hidden(Object object) {
        changeTabStyle(false);
    }


    private void changeTabStyle(boolean isShow) {
        try {
            Context context = getH5SdkInstance().getContext();
            // Any other kind of context is ignored, and any exception is only printed.
            if (context instanceof ITabBarController) {
                ((ITabBarController) context).setTabBarStyle(isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
