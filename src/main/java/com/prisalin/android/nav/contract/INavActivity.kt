/*
 * Activity contract combining back-button control, content setting and an optional nav injector.
 */
package com.prisalin.android.nav.contract

import com.prisalin.android.nav.ui.AbstractNavInjector

interface INavActivity : INavControl, IActualSetContentView {

    fun obtainNavInjector(): AbstractNavInjector?

}
