/*
 * Colours the status bar and matches icon contrast to it.
 */
package com.prisalin.tinyappsdk.util

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /** 设置状态栏颜色；浅色背景时使用深色状态栏图标 */
    fun setStatusUi(activity: Activity, color: Int) {
        val window = activity.window
        window.statusBarColor = color
        // Above 0.5 counts as light: white (1.0) gets dark icons, black (0.0) light ones.
        val light = Color.luminance(color) > 0.5f
        val flags = window.decorView.systemUiVisibility
        // Only the light-status-bar bit changes; other visibility flags are kept.
        window.decorView.systemUiVisibility =
            if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
