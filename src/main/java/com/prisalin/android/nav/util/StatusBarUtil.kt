/*
 * Reads the system status bar height, and colors the status bar while choosing the icon shade from
 * the color's brightness.
 */
package com.prisalin.android.nav.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the system dimension is not found.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Paints the status bar with the color and picks dark icons on a light color, light icons on a
     * dark one.
     */
    @JvmStatic
    fun setStatusUi(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        // Weighted brightness from 0 to 255, where values above 186 count as light. White gives
        // 255, so dark icons; pure red gives 76, so light icons.
        val light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186
        val decor = window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-status-bar bit and keeps the other visibility flags.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
