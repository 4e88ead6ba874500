/*
 * Contract for applying a layout resource ID as the host's content.
 */
package com.prisalin.android.nav.contract

interface IActualSetContentView {
    fun actualSuperSetContentView(layoutResId: Int)
}
