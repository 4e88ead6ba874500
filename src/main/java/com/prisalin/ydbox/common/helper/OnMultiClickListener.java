/*
 * Throttles clicks for subclasses: onClick calls onMultiClick only when at least 1000 ms have
 * passed since the last accepted click, and reports every click to the two tracking hooks either
 * way.
 */
package com.prisalin.ydbox.common.helper;

import android.view.View;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * @ProjectName: changYa_box_Android
 * @Package: com.prisalin.ydbox.common.helper
 * @ClassName: OnMultiClickListener
 * @Description: 防止多次点击
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * 1000ms
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 上次点击时间，所有实例共用
     */
    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, OnMultiClickListener.class);
        // Example: accepted at 5000 ms, a click at 5600 gives 600 and is dropped without moving
        // lastClickTime, so one at 6000 passes; the zero start lets the first click through.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        MethodInfo.onClickEventEnd();
    }

    public abstract void onMultiClick(View v);

}
