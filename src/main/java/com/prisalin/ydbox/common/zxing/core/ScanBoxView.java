/*
 * On each size change it places a square box whose side is 65% of the view's shorter side, centred
 * horizontally and a third of the way down the spare height. Each draw dims everything outside the
 * box, paints corner brackets, advances the scan line and lays the tip out below the box. Drawing
 * keeps itself going by asking for a redraw of the box area about every 16 ms.
 */
package com.prisalin.ydbox.common.zxing.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan box over the camera preview: a dimmed mask around a centred square, its corners, a
 * moving scan line and a tip text (may hold line breaks) below the box.
 */
public class ScanBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private String tipText = "将二维码放入框内，即可自动扫描";
    /**
     * Top of the scan line in view pixels; it stays -1 until the first size change sets it.
     */
    private int lineTop = -1;
    private final int cornerColor = Color.parseColor("#1678FF");

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextSize(BGAQRCodeUtil.sp2px(context, 14));
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        // Null becomes an empty string, and an empty tip is not drawn.
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }

    /** The box in this view's coordinates. */
    public Rect getFramingRect() {
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 1080x1920 view gives side 702, left 189 and top 406.
        int side = (int) (Math.min(w, h) * 0.65f);
        int left = (w - side) / 2;
        int top = (h - side) / 3;
        frame.set(left, top, left + side, top + side);
        lineTop = frame.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change has set the box.
        if (frame.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // The four rectangles around the box form the translucent mask and leave the box itself
        // clear.
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);

        // Each corner is two bars, 20 dp long and 3 dp thick, in the same accent colour the scan
        // line uses.
        int corner = BGAQRCodeUtil.dp2px(getContext(), 20);
        int thick = BGAQRCodeUtil.dp2px(getContext(), 3);
        paint.setColor(cornerColor);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // Scan line, moved a little on each frame.
        canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + thick / 2f + 1, paint);
        // The line moves 2 dp per draw and wraps to just under the top bar once it passes the
        // bottom bar.
        lineTop += BGAQRCodeUtil.dp2px(getContext(), 2);
        if (lineTop > frame.bottom - thick) {
            lineTop = frame.top + thick;
        }

        if (tipText.length() > 0) {
            // Laid out centred across the full view width, so the line breaks in the tip are kept.
            StaticLayout layout = new StaticLayout(tipText, tipPaint, w, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(0, frame.bottom + BGAQRCodeUtil.dp2px(getContext(), 20));
            layout.draw(canvas);
            canvas.restore();
        }
        // Repeats the redraw for the box area only, which drives the scan-line animation.
        postInvalidateDelayed(16, frame.left, frame.top, frame.right, frame.bottom);
    }
}
