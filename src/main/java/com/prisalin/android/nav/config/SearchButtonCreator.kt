/*
 * Creator that returns a new SearchButton on each call, bound to the given activity and
 * controller.
 */
package com.prisalin.android.nav.config

import androidx.appcompat.app.AppCompatActivity
import com.prisalin.android.nav.ui.NavViewController

class SearchButtonCreator : IButtonCreator {
    override fun createButton(
        activity: AppCompatActivity,
        navViewController: NavViewController
    ): INavButton = SearchButton(activity, navViewController)
}
