/*
 * Creates an ARGB_8888 bitmap filled with one colour.
 */
package com.prisalin.hybrid.watermark;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 位图工具
 */
public class BitmapUtils {
    /** 纯色位图，尺寸无效或内存不足时为 null */
    public static Bitmap createColorBitmap(Context context, int width, int height, int color) {
        // Non-positive sizes return null before allocating; running out of memory also returns
        // null instead of throwing.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
