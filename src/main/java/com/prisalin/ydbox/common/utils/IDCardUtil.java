/*
 * Computes where the face photo and the emblem sit on an ID card image, and how large they are.
 * Every value is a fixed fraction of the card width, and the card height is taken as the width
 * divided by 1.56. The point and size getters all take the same width, and calcMatrix scales a
 * back bitmap to that width and height so the pieces line up.
 */
package com.prisalin.ydbox.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 *抠图框
 */
public class IDCardUtil {
    private IDCardUtil() {
    }

    // 人头 位置 x、y 占宽度和高度的比例
    private static final float face_x = 0.6267f;
    private static final float face_y = 0.156f;
    //人头 宽高 占 宽度 的比例
    private static final float faceW = 0.305f;

    public static PointF getFacePoint(float bitmapW) {
        // For a width of 1000, x is 626.7 and y is 1000 / 1.56 * 0.156, which is about 100.
        return new PointF(bitmapW * face_x, bitmapW / ID_CARD_RATIO * face_y);
    }

    public static void calcMatrix(float newW, Bitmap backBitmap, Matrix matrix) {
        float sx = newW / backBitmap.getWidth();
        float sy = newW / ID_CARD_RATIO / backBitmap.getHeight();
        matrix.setScale(sx, sy);
    }

    public static int getFaceHeight(float newW) {
        // The int cast truncates: a width of 1000 gives a face 305 wide and 375 high (305 / 0.8118
        // ≈ 375.7).
        return (int) (faceW * newW / FACE_RATIO);
    }

    public static int getFaceWidth(float newW) {
        return (int) (faceW * newW);
    }

    // 国徽 位置 x、y 占宽度和高度的比例
    private static final float flag_x = 0.0668f;
    private static final float flag_y = 0.08f;
    //国徽 宽高 占 宽度 的比例
    private static final float flagW = 0.19f;

    public static PointF getFlagPoint(float bitmapW) {
        return new PointF(bitmapW * flag_x, bitmapW / ID_CARD_RATIO * flag_y);
    }

    public static int getFlagHeight(float newW) {
        return (int) (flagW * newW / FLAG_RATIO);
    }

    public static int getFlagWidth(float newW) {
        return (int) (flagW * newW);
    }

    //身份证 宽高 的比例
    private static final float ID_CARD_RATIO = 1.56f;

    public static int getWidth(float h) {
        return (int) (h * ID_CARD_RATIO);
    }

    public static int getHeight(float w) {
        return (int) (w / ID_CARD_RATIO);
    }

    //人头 的比例
    private static final float FACE_RATIO = 0.8118f;

    //国徽 的比例
    private static final float FLAG_RATIO = 0.93f;
}
