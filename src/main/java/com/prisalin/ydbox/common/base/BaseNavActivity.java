/*
 * Sends every setContentView and addContentView call through a NavInjector, which calls back
 * actualSuperSetContentView to reach the real activity method. Because BaseActivity.onCreate calls
 * setContentView(getLayoutId()), the subclass layout also passes through the injector. The font
 * scale is applied before the inherited onCreate, and configuration changes are forwarded to the
 * injector.
 */
package com.prisalin.ydbox.common.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prisalin.android.nav.contract.INavActivity;
import com.prisalin.android.nav.ui.AbstractNavInjector;
import com.prisalin.android.nav.ui.NavInjector;
import com.prisalin.android.nav.util.FontSizeUtil;

/**
 * 通过NavInjector设置页面内容的Activity基类
 */
public abstract class BaseNavActivity extends BasePermissionsActivity implements INavActivity {
    /**
     * Built at field initialisation with this, so it exists before BaseActivity.onCreate sets the
     * layout.
     */
    protected NavInjector mNavInjector = new NavInjector(this);

    @Override
    public AbstractNavInjector obtainNavInjector() {
        return mNavInjector;
    }

    @Override
    public void actualSuperSetContentView(int layoutResID) {
        // Calling super avoids the override below, which would send the call back into the
        // injector and loop.
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(int layoutResID) {
        mNavInjector.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        mNavInjector.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mNavInjector.setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mNavInjector.addContentView(view, params);
    }

    @Override
    public boolean showBack() {
        // False here; subclasses override it to get a back control from the injector.
        return false;
    }

    //---------------------------------生命周期--------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The font change runs before super.onCreate, so the layout inflated there already uses
        // it.
        setDefaultFontScale();
        super.onCreate(savedInstanceState);
    }

    //只有配置项改变的时候才调用该方法 例如 横竖屏切换、语言切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The injector gets the new configuration after the activity has applied it.
        mNavInjector.onConfigurationChanged(newConfig);
    }

    /**
     * 设置文字默认大小
     */
    private void setDefaultFontScale() {
        FontSizeUtil.tryToChangeFont(this);
    }

}
