/*
 * Parses a colour string and returns the fallback when it is null, empty or not accepted by
 * Color.parseColor.
 */
package com.prisalin.hybrid.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色解析
 */
public class ColorUtil {
    public static int safeParseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
