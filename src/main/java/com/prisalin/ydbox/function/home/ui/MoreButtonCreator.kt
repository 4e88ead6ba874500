/*
 * Implements IButtonCreator: each createButton call returns a new NavMoreButton bound to the given
 * activity and nav view controller.
 */
package com.prisalin.ydbox.function.home.ui

import androidx.appcompat.app.AppCompatActivity

import com.prisalin.android.nav.config.IButtonCreator
import com.prisalin.android.nav.config.INavButton
import com.prisalin.android.nav.ui.NavViewController

class MoreButtonCreator : IButtonCreator {

    override fun createButton(activity: AppCompatActivity, navViewController: NavViewController): INavButton {
        return NavMoreButton(activity, navViewController)
    }
}
