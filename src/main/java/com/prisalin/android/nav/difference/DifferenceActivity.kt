package com.prisalin.android.nav.difference

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.ui.BaseH5NavActivity

class DifferenceActivity : BaseH5NavActivity() {

    companion object {

        /**
         * Returns null for a null or empty userId, so callers must check before starting.
         */
        fun createLaunchIntent(context: Context, userId: String?, userName: String?): Intent? {
            if (userId.isNullOrEmpty()) {
                return null
            }

            return Intent(context, DifferenceActivity::class.java).apply {
                // The userName is encoded, then the values are joined; a null userName becomes
                // the text "null" in the query.
                putExtra("h5Url", NavComponent.getDifferencePageUrl() + "?userId=" + userId + "&userName=" + Uri.encode(userName))
            }
        }

    }

}
