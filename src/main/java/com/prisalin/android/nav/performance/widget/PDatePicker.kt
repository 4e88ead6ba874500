/*
 * Restyles the library date picker for the performance screens: bold title and confirm text, a
 * year-month-day wheel whose range and default date come from PerformanceConfig, and gray
 * unselected text.
 */
package com.prisalin.android.nav.performance.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface

import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.prisalin.android.nav.R
import com.prisalin.android.nav.performance.PerformanceConfig

class PDatePicker(activity: Activity) : DatePicker(activity) {

    /**
     * Runs after super.initView() so the views exist before they are styled; each ?. call skips a
     * view that is absent.
     */
    override fun initView() {
        super.initView()
        setBackgroundColor(1, 10, Color.WHITE)
        titleView?.apply {
            typeface = Typeface.DEFAULT_BOLD
            text="选择日期"
        }
        okView?.apply {
            typeface = Typeface.DEFAULT_BOLD
        }
        wheelLayout.apply {
            // year-month-day mode
            setDateMode(0)
            setRange(PerformanceConfig.getStartDate(),PerformanceConfig.getEndDate(),PerformanceConfig.getDefaultDate())
            setIndicatorEnabled(false)
            setTextColor(Color.parseColor("#BBBBBB"))
            // Multiplies by screen density, so on a density of 3.0 the value passed is 42.
            setTextSize(14*activity.resources.displayMetrics.density)
            setSelectedTextColor(activity.resources.getColor(R.color.color_222222))
            setTextSize(18*activity.resources.displayMetrics.density)
        }
    }
}
