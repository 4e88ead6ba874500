/*
 * Factory that builds an ICustomizeUi bound to the given Activity.
 */
package com.prisalin.hybrid.view;

import android.app.Activity;

/**
 * 创建 H5 页面的自定义界面
 */
public interface CustomizeUiFactory {
    ICustomizeUi create(Activity activity);
}
