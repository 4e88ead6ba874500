/*
 * Text view painted on a filled circle: measuring forces a square, and draw paints the circle
 * before the normal text drawing so the text lands on top. The circle color starts as the theme
 * color resource and setBackGroundColor replaces it.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.prisalin.ydbox.R;

public class CircleTextView extends AppCompatTextView {


    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Paint mBgPaint = new Paint();

    public CircleTextView(Context context){
        this(context,null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.color_theme));
    }

    public void setBackGroundColor(int color) {
        // Does not invalidate, so the new color appears on the next redraw.
        mBgPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置宽高
        int length = Math.max(getMeasuredWidth(), getMeasuredHeight());
        // Both sides take the larger measured size, e.g. 120x80 becomes 120x120, without checking
        // the parent's limits.
        setMeasuredDimension(length, length);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, mBgPaint);
        // super.draw paints the view's own background first, so an opaque background set on this
        // view would hide the circle.
        super.draw(canvas);
    }
}
