/*
 * Helpers over AppUtil: getAppContext throws IllegalStateException rather than returning null, and
 * isAppInstalled checks a package name.
 */
package com.prisalin.opendoc.utils

import android.content.Context
import com.prisalin.fileoperation.util.AppUtil

object SystemUtil {

    /**
     * The running Application, found without a Context.
     */
    @JvmStatic
    fun getAppContext(): Context = AppUtil.getAppContext()
        ?: throw IllegalStateException("no Application is running")

    /**
     * A null or empty package name returns false without asking AppUtil.
     */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String?): Boolean =
        !packageName.isNullOrEmpty() && AppUtil.isAppInstalled(context, packageName)
}
