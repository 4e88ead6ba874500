/*
 * Throttles clicks per view, storing the delay and the last accepted click time as view tags.
 * clickWithTrigger saves the delay and wraps the listener, and clickEnable checks each click
 * against both tags.
 */
package com.prisalin.android.nav.extensions

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.android.nav.R

/*延迟常数*/
var <T : View> T.triggerDelay: Long
    get() = if (getTag(R.id.triggerDelay) == null) -1 else getTag(R.id.triggerDelay) as Long
    set(value) {
        setTag(R.id.triggerDelay, value)
    }

/*最后一次触发时间*/
var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.triggerLastTime) == null) 0 else getTag(R.id.triggerLastTime) as Long
    set(value) {
        setTag(R.id.triggerLastTime, value)
    }

/**
 * 防止同一控件短时间内多次触发
 * @param time 不触发时间范围
 */

fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        // The tracking call below runs for every click, including clicks dropped here.
        if (clickEnable()) {
            block(it as T)
        }
        //attach sensor to click listener
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime: Long = System.currentTimeMillis()
    val spaceTime = currentClickTime - triggerLastTime
    // Example with delay 600: the last accepted click was at 1000. A click at 1400 gives 400 and
    // is dropped without moving the last time, while one at 1600 passes. With no delay tag, the
    // delay reads -1, so every click passes.
    if (spaceTime >= triggerDelay) {
        triggerLastTime = currentClickTime
        flag = true
    }
    return flag
}
