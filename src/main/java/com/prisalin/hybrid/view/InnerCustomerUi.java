/*
 * Lays out a vertical LinearLayout with one FrameLayout for the web page that takes all remaining
 * height; H5TitleBar.addToActionBar inserts itself above it when there is no ActionBar.
 */
package com.prisalin.hybrid.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 内置界面：竖直排列，标题栏（H5TitleBar 插在最上面）下方为网页容器
 */
public class InnerCustomerUi implements ICustomizeUi {
    private Activity mActivity;
    private LinearLayout mRoot;
    private FrameLayout mWebContainer;

    public InnerCustomerUi(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getContentView() {
        // Built on first call and reused, so getContentView and getWebContainer share the same
        // views in either order.
        if (mRoot == null) {
            mRoot = new LinearLayout(mActivity);
            mRoot.setOrientation(LinearLayout.VERTICAL);
            mWebContainer = new FrameLayout(mActivity);
            // Zero height with weight 1 makes the container fill whatever height the title bar
            // leaves.
            mRoot.addView(mWebContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return mRoot;
    }

    @Override
    public FrameLayout getWebContainer(View contentRoot) {
        getContentView();
        return mWebContainer;
    }

    @Override
    public void logical() {
    }

    @Override
    public void onActivityDestroy() {
        mActivity = null;
    }
}
