/*
 * Supplies page information as JSON, and implementations may return null.
 */
package com.prisalin.android.nav.contract

import org.json.JSONObject

interface IPageInfoProvider {
    fun getPageInfo(): JSONObject?
}
