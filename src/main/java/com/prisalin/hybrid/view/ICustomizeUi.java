package com.prisalin.hybrid.view;

import android.view.View;
import android.widget.FrameLayout;

/**
 * H5 页面的自定义界面：内容视图和其中放网页的容器
 */
public interface ICustomizeUi {
    View getContentView();

    /** @param contentRoot 页面的 android.R.id.content */
    FrameLayout getWebContainer(View contentRoot);

    /** 内容视图已设置后的界面逻辑 */
    void logical();

    void onActivityDestroy();
}
