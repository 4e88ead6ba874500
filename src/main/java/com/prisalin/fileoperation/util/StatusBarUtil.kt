/*
 * Switches an activity's status bar to dark icons for light backgrounds.
 */
package com.prisalin.fileoperation.util

import android.app.Activity
import android.view.View

object StatusBarUtil {
    /**
     * Dark status bar icons, for light bars.
     */
    @JvmStatic
    fun StatusBarLightMode(activity: Activity) {
        val decor = activity.window.decorView
        // OR-ing in the flag keeps any system UI flags that are already set.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
