/*
 * Holds process-wide session values: the app name, the bound user's phone number and id, and a
 * template string exposed as read-only LiveData. bindUserInfo sets the user and unbind clears it.
 * unbind also clears the cached user and performance data so the next requests fetch again.
 */
package com.prisalin.android.nav.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prisalin.android.nav.util.AppUtil

object NavParamRepository {

    var personInfo: String? = null
    var appName: String? = null
    var phoneNumber: String? = null
        private set
    var userId: String? = null
        private set
    var appSymbol: String = ""

    private val mTemplateString = MutableLiveData<String>()
    internal val templateStringData: LiveData<String> = mTemplateString

    fun bindAppName(context: Context) {
        // Sets the name only when it is unset, so a value assigned earlier is kept.
        if (appName.isNullOrEmpty()) {
            appName = AppUtil.getAppName(context)
        }
    }

    fun unbind() {
        phoneNumber = null
        userId = null
        // LiveData.setValue must be called on the main thread, so unbind and both template setters
        // share that rule.
        mTemplateString.value = null
        UserInfoRepository.clearCache()
        PerformanceRepository.clearCache()
    }

    fun bindUserInfo(phoneNumber: String?, userId: String?, templateString: String?) {
        this.phoneNumber = phoneNumber
        this.userId = userId
        // A null or empty template keeps the previous value; only setTemplateString or unbind can
        // clear it.
        if (!templateString.isNullOrEmpty()) {
            mTemplateString.value = templateString
        }
    }

    fun setTemplateString(templateString: String?) {
        mTemplateString.value = templateString
    }
}
