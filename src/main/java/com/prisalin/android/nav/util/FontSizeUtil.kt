package com.prisalin.android.nav.util

import android.app.Activity

object FontSizeUtil {

    /**
     * Keeps the pages at the default font scale whatever the system font size is. Call it before
     * the layout is inflated.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun tryToChangeFont(activity: Activity) {
        val res = activity.resources
        val config = res.configuration
        if (config.fontScale != 1f) {
            config.fontScale = 1f
            res.updateConfiguration(config, res.displayMetrics)
        }
    }
}
