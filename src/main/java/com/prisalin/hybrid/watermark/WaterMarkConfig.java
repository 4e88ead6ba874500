/*
 * Serializable holder for watermark text, colour string, text size, rotation and blind mode; its
 * defaults match those of WatermarkText.
 */
package com.prisalin.hybrid.watermark;

import java.io.Serializable;

/**
 * 水印配置
 */
public class WaterMarkConfig implements Serializable {
    /**
     * No default, so it stays null until setMark is called.
     */
    private String mark;
    private String markColor = "#33000000";
    private float markTextSize = 14;
    private float rotation = -30;
    /** 盲水印：画在标题栏背景上，颜色与背景几乎相同 */
    private boolean blind;

    public String getMark() { return mark; }
    public void setMark(String mark) { this.mark = mark; }
    public String getMarkColor() { return markColor; }
    public void setMarkColor(String markColor) { this.markColor = markColor; }
    public float getMarkTextSize() { return markTextSize; }
    public void setMarkTextSize(float markTextSize) { this.markTextSize = markTextSize; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public boolean isBlind() { return blind; }
    public void setBlind(boolean blind) { this.blind = blind; }
}
