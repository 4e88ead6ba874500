/*
 * Contract for a navigation button that builds its own View for an activity and controller.
 */
package com.prisalin.android.nav.config

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.prisalin.android.nav.ui.NavViewController

interface INavButton {
    fun createView(activity: AppCompatActivity, navViewController: NavViewController): View
}
