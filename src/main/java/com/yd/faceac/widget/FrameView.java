/*
 * Draws a circular face-framing overlay: a coloured background, a thin outer ring, a ring of tick
 * marks and a thicker inner ring, then punches a see-through hole in the centre with an XOR fill.
 */
package com.yd.faceac.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.yd.faceac.R;

public class FrameView extends View {

    /**
     * 主画笔
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 人脸框
     */
    Bitmap frame;

    /**
     * 混合模式XOR
     */
    PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    private float centerX;
    private float centerY;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is set from the current size and updated whenever the size changes.
        if (centerX != (getWidth() >> 1) || centerY != (getHeight() >> 1)) {
            centerX = getWidth() >> 1;
            centerY = getHeight() >> 1;
        }
        // 背景
        canvas.drawColor(getResources().getColor(R.color.yd_face_frame_bg));
        // 外圈细线
        paint.setStrokeWidth(dp2px(.8f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.yd_face_frame_color));
        // The paint is reused across draws and ends each pass in XOR fill mode, so mode and style
        // are reset before the rings are drawn.
        paint.setXfermode(null);
        canvas.drawCircle(centerX, centerY, dp2px(138), paint);

        // Ticks run from 134 dp in to 124 dp; stepping 2 degrees gives 180 of them, and with sine
        // on x and cosine on y, angle 0 lands straight below the centre.
        float r1 = dp2px(134);
        float r2 = dp2px(124);
        double radians;
        float sin;
        float cos;
        // 每隔2度画一条刻度线
        for (int i = 0; i < 360; i += 2) {
            radians = Math.toRadians(i);
            sin = (float) Math.sin(radians);
            cos = (float) Math.cos(radians);
            canvas.drawLine(centerX + sin * r1, centerY + cos * r1, centerX + sin * r2, centerY + cos * r2, paint);
        }
        paint.setStrokeWidth(dp2px(4));
        canvas.drawCircle(centerX, centerY, dp2px(118), paint);
        // 挖出定位框
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        // With XOR, pixels where this opaque fill meets opaque pixels already drawn become
        // transparent, turning the 118 dp disc into a window.
        canvas.drawCircle(centerX, centerY, dp2px(118), paint);
    }

    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 138 dp at density 2.75 is 379.5
        // px, stored as 380.
        return (int) (dp * scale + 0.5f);
    }
}
