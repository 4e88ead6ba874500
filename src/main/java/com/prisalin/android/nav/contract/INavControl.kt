/*
 * Contract that reports whether a page shows a back button.
 */
package com.prisalin.android.nav.contract

interface INavControl {
    fun showBack(): Boolean
}
