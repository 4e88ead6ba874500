/*
 * Navigation button that shows a search icon. Tapping the icon opens the search screen from
 * NavComponent's intent and reports the click to Sensors Data. SearchButtonCreator constructs it,
 * and createView uses the activity passed in rather than the one stored by the base class.
 */
package com.prisalin.android.nav.config

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.R
import com.prisalin.android.nav.ui.NavViewController

class SearchButton(
    activity: AppCompatActivity,
    navViewController: NavViewController
) :
    AbstractNavButton(activity, navViewController) {
    override fun createView(
        activity: AppCompatActivity,
        navViewController: NavViewController
    ): View {
        val button = ImageView(activity)
        button.setImageResource(R.drawable.search)
        button.setOnClickListener {
            activity.startActivity(NavComponent.createSearchIntent(activity))
            // The click is reported after the activity starts, and it is the tapped ImageView.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return button
    }


}
