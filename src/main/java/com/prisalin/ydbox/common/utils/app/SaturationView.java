/*
 * Changes the colour saturation of any View through a single process-wide instance whose Paint and
 * ColorMatrix are reused on every call. Each call writes the new saturation into the shared
 * matrix, wraps it in a colour filter on the paint, and puts the view on a hardware layer that
 * draws with that paint.
 */
package com.prisalin.ydbox.common.utils.app;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.prisalin.ydbox.common.utils.UtilsLog;

/**
 * <p>设置View饱和度</p>
 */

public class SaturationView {

    private static SaturationView instance = null;
    private final Paint paint;
    private final ColorMatrix cm;

    private SaturationView() {
        paint = new Paint();
        cm = new ColorMatrix();
    }

    public static SaturationView getInstance() {
        // The lock makes concurrent first calls create just one instance.
        synchronized (SaturationView.class) {
            if (instance == null) {
                instance = new SaturationView();
            }
            return instance;
        }
    }

    /**
     * 设置控件的饱和度
     *
     * @param saturation 为0就是灰色，尽量设置为0-1之间，否则容易出现颜色展示错误
     */
    public void saturationView(View view, float saturation) {
        try {
            // 0 gives greyscale and 1 leaves colours unchanged.
            cm.setSaturation(saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            // A hardware layer drawn with this paint applies the filter to the whole view,
            // children included.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e(e.getMessage(), e);
        }
    }
}
