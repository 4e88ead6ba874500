/*
 * Draws a white rounded rectangle with a blurred grey glow around it. The view is switched to a
 * software layer so the blur mask takes effect. onDraw paints the glow and then the fill over the
 * same rectangle.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowLayerView extends View {

    private Paint shadowPaint, fillPaint;

    public ShadowLayerView(Context context) {
        super(context);
        initPaint();
    }

    public ShadowLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShadowLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);//BlurMaskFilter需要软件绘制才能显示
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#80CCCCCC"));
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // An OUTER blur with radius 30 paints only outside the shape, so the white fill stays
        // crisp while the glow spreads beyond it.
        shadowPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.OUTER));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFFFFF"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset 30 px on the left, right and bottom to leave room for the blur,
        // but starts at the top edge, so the upward glow is clipped. The shadow is drawn first so
        // the fill covers its inner part.
        canvas.drawRoundRect(30, 0, getWidth()-30, getHeight() -30, 16, 16, shadowPaint);
        canvas.drawRoundRect(30, 0, getWidth()-30, getHeight() -30, 16, 16, fillPaint);
    }

}
