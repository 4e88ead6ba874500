/*
 * Fluent style holder for watermark text whose fields WatermarkBuilder reads directly within the
 * package.
 */
package com.prisalin.hybrid.watermark;

import android.graphics.Color;

import com.prisalin.hybrid.utils.ColorUtil;

/**
 * 水印文字样式
 */
public class WatermarkText {
    final String text;
    int textColor = 0x33000000;
    float textSize = 14;
    float rotation = -30;

    public WatermarkText(String text) {
        // A null text becomes empty, so drawing is never given null.
        this.text = text == null ? "" : text;
    }

    /** 盲水印只保留极低的透明度 */
    public WatermarkText setTextColor(String color, boolean blind) {
        textColor = ColorUtil.safeParseColor(color, textColor);
        if (blind) {
            // Blind mode keeps the parsed red, green and blue but forces alpha to 3 of 255,
            // leaving the text barely visible.
            textColor = Color.argb(3, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        }
        return this;
    }

    public WatermarkText setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public WatermarkText setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
