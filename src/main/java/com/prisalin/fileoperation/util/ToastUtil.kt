/*
 * Shows short or long toasts through the application context, so a toast does not hold on to the
 * caller's activity.
 */
package com.prisalin.fileoperation.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun showShortToast(context: Context, msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(context: Context, msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
    }
}
