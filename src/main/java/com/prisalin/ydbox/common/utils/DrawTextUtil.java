package com.prisalin.ydbox.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws a text placed by a point of its box rather than by its baseline. */
public class DrawTextUtil {

    public enum AlignMode {
        /** The point is the centre of the text. */
        CENTER,
        /** The point is the middle of the text's left edge. */
        LEFT_CENTER
    }

    public static void drawText(Canvas canvas, String text, float x, float y, AlignMode mode, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = y - (fm.ascent + fm.descent) / 2;
        float left = mode == AlignMode.CENTER ? x - paint.measureText(text) / 2 : x;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, left, baseline, paint);
        paint.setTextAlign(align);
    }
}
