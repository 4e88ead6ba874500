/*
 * Mirrors the Activity content methods: set content from a layout ID, a view, or a view with
 * params, or add a view.
 */
package com.prisalin.android.nav.contract

import android.view.View
import android.view.ViewGroup

interface ISetContentView {
    fun setContentView(layoutResID: Int)
    fun setContentView(view: View)
    fun setContentView(view: View, params: ViewGroup.LayoutParams)
    fun addContentView(
        view: View, params: ViewGroup.LayoutParams
    )
}
