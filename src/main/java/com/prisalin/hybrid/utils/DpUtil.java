/*
 * Same dp-to-pixel conversion as DensityUtils.dipTopx, under another name.
 */
package com.prisalin.hybrid.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DpUtil {
    public static int dip2px(Context context, float dp) {
        return DensityUtils.dipTopx(context, dp);
    }
}
