package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowLayerView extends View {

    private Paint paint, paint2;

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
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#80CCCCCC"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // OUTER blurs only outside the shape's edge, about 30 px, so the white fill drawn after it
        // is not greyed.
        paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.OUTER));

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.parseColor("#FFFFFF"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 30 px inset on the left, right and bottom leaves room for the blur inside the view.
        // At the top the inset is 0, so no shadow shows there.
        canvas.drawRoundRect(30, 0, getWidth()-30, getHeight() -30, 16, 16, paint);
        // Same rectangle, filled white on top of the blurred one, so only the outer halo stays
        // visible.
        canvas.drawRoundRect(30, 0, getWidth()-30, getHeight() -30, 16, 16, paint2);
    }

}
