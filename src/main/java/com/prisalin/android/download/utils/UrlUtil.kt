package com.prisalin.android.download.utils

import android.net.Uri

object UrlUtil {

    /**
     * The last segment of the url's path ("a/b/report.xlsx?x=1" gives "report.xlsx"), or null.
     */
    @JvmStatic
    fun fetchFileNameByPath(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return try {
            Uri.parse(url).lastPathSegment?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The value of the query parameter named key, decoded, or null.
     */
    @JvmStatic
    fun fetchFileNameByQuery(url: String?, key: String?): String? {
        if (url.isNullOrEmpty() || key.isNullOrEmpty()) return null
        return try {
            Uri.parse(url).getQueryParameter(key)?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
