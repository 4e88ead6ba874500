/*
 * Inflates layouts and filters out repeated clicks. isFastDoubleClick keeps the time of the last
 * accepted click in one static field that all callers share.
 */
package com.prisalin.fileoperation.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

public class UIUtils {

    public static View inflate(Context context, int layoutId) {

        // With a null root, the layout's root element gets no LayoutParams from any parent.
        return XMLParseInstrumentation.inflate(LayoutInflater.from(context),layoutId,null);
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent) {

        // The parent supplies the LayoutParams, but with attachToRoot false the view is not added
        // to it.
        return XMLParseInstrumentation.inflate(LayoutInflater.from(context),layoutId, parent, false);
    }

    private static long lastClickTime = 0;
    public static boolean isFastDoubleClick(int maxInterval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not move lastClickTime, so with maxInterval 500 and clicks at
        // 1000, 1300 and 1600 ms, only 1300 is rejected.
        if (0 < timeD && timeD < maxInterval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
