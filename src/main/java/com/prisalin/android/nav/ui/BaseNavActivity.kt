/*
 * Sends every setContentView and addContentView call through a NavInjector, which builds the nav
 * layout and reaches the framework method through actualSuperSetContentView. It also pins the font
 * scale before creation and forwards configuration changes to the injector.
 */
package com.prisalin.android.nav.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.prisalin.android.nav.contract.INavActivity
import com.prisalin.android.nav.util.FontSizeUtil

/**
 * Activity whose content goes through a NavInjector, which puts the nav header above the page.
 */
open class BaseNavActivity : AppCompatActivity(), INavActivity {

    protected val mNavInjector = NavInjector(this)

    override fun obtainNavInjector(): AbstractNavInjector = mNavInjector

    /**
     * The framework setContentView, used by the injector to set the nav layout itself.
     */
    override fun actualSuperSetContentView(layoutResId: Int) {
        // This must call super: calling this.setContentView would route back into the injector and
        // recurse.
        super.setContentView(layoutResId)
    }

    override fun setContentView(layoutResID: Int) {
        mNavInjector.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        mNavInjector.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        mNavInjector.setContentView(view, params)
    }

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) {
        mNavInjector.addContentView(view, params)
    }

    /**
     * The back button shows by default; subclasses override this to hide it.
     */
    override fun showBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the font scale is 1 before any layout is inflated.
        FontSizeUtil.tryToChangeFont(this)
        super.onCreate(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded only after the framework has applied the new configuration.
        mNavInjector.onConfigurationChanged(newConfig)
    }
}
