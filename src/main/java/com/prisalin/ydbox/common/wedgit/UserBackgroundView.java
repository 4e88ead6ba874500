/*
 * Draws a filled shape in the theme color that covers the top of the view and ends in a downward
 * bulge at the bottom: straight top and side edges, with a quadratic curve joining the two
 * half-height points on the sides.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisalin.ydbox.R;

/**
 * 用途:自定义背景
 */

public class UserBackgroundView extends View {
    private Paint mPaint;
    private Path mPath;
    private int width = 0;
    private int height = 0;

    public UserBackgroundView(Context context) {
        super(context);
        initView(context);
    }

    public UserBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Context context;
    private void initView(Context context) {
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context,R.color.color_theme));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        // The path is rebuilt on every draw from the current size, so it follows any resize. For a
        // 400x200 view it starts at (0,100) and curves through control point (200,200) to
        // (400,100); the curve's midpoint lands at 150, three quarters of the height.
        mPath.reset();
        //移
        mPath.moveTo(0, height / 2);
        //曲线
        mPath.quadTo(width / 2, height, width, height / 2);
        mPath.lineTo(width, 0);
        mPath.lineTo(0, 0);
        //闭
        mPath.close();
        //画
        canvas.drawPath(mPath, mPaint);
    }

}
