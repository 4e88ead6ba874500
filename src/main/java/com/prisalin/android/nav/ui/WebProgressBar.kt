package com.prisalin.android.nav.ui

import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView

/**
 * Page-load progress bar of the nav H5 pages (the web view's default progress bar).
 */
class WebProgressBar : DefaultView.ProgressBarView()
