/*
 * Base for nav injectors: handles content setting, observes lifecycle, holds the nav controller.
 */
package com.prisalin.android.nav.ui

import androidx.lifecycle.LifecycleObserver
import com.prisalin.android.nav.contract.ISetContentView

abstract class AbstractNavInjector : ISetContentView, LifecycleObserver {

    var navViewController: NavViewController? = null
}
