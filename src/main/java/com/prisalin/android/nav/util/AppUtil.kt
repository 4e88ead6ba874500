package com.prisalin.android.nav.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object AppUtil {

    /**
     * The application's label, or null when the package cannot be read.
     */
    @JvmStatic
    fun getAppName(context: Context): String? = try {
        context.applicationInfo.loadLabel(context.packageManager).toString()
    } catch (e: Exception) {
        null
    }

    /**
     * Whether some activity can handle the intent.
     */
    @JvmStatic
    fun canResolve(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        return context.packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }
}
