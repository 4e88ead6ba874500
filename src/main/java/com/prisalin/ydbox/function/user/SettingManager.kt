/*
 * Persists two feature switches in the "setting" preferences store. When nothing has been saved,
 * X5 defaults to enabled and silent update to disabled. Each setter writes at once, and each
 * getter reads the stored value on every call.
 */
package com.prisalin.ydbox.function.user

import com.prisalin.ydbox.common.utils.SpUtils

object SettingManager {
    private const val KEY_ENABLE_X5 = "enable_x5"
    private const val KEY_ENABLE_SILENT_UPDATE = "enable_silent_update_mini"
    private val sp: SpUtils = SpUtils.getInstance("setting")
    fun enableX5(enable: Boolean) {
        sp.put(KEY_ENABLE_X5, enable)
    }

    fun isEnableX5(): Boolean {
        return sp.getBoolean(KEY_ENABLE_X5, true)
    }

    fun enableSilentUpdate(enable: Boolean) {
        sp.put(KEY_ENABLE_SILENT_UPDATE, enable)
    }

    fun isEnableSilentUpdate(): Boolean {
        return sp.getBoolean(KEY_ENABLE_SILENT_UPDATE, false)
    }
}
