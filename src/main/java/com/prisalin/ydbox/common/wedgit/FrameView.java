/*
 * Draws an ID-card capture overlay: it dims the view, clears a pill-shaped hint outline and a
 * card-shaped frame, writes a step number and prompt, outlines the frame in blue and places a
 * face-side or emblem-side guide bitmap inside it. Geometry is computed in onSizeChanged and
 * onDraw reuses the cached rects and matrices. setFace switches side and requests a redraw from
 * any thread.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.DrawTextUtil;
import com.prisalin.ydbox.common.utils.IDCardUtil;

public class FrameView extends BaseView {

    Bitmap face = BitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.id_card_face);
    Bitmap flag = BitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.id_card_flag);
    private PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private float radius = dp2px(10);

    /**
     * Face guide: width as a fraction of frame width, width-to-height ratio, and top-left offset
     * as fractions of frame width and height.
     */
    private static final float faceB = 0.8118f;
    private static final float faceW = 0.305f;
    private static final PointF faceP = new PointF(0.6267f, 0.156f);

    private static final float flagB = 0.93f;
    private static final float flagW = 0.19f;
    private static final PointF flagP = new PointF(0.0668f, 0.08f);

    private Rect faceR = new Rect();
    private Rect flagR = new Rect();

    private boolean isFace = true;
    Matrix faceMatrix = new Matrix();
    Matrix flagMatrix = new Matrix();

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFace(boolean face) {
        isFace = face;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Horizontal margin is 10% of the width on each side: w = 1080 gives left 108, right 972,
        // width 864.
        mRect.left = 0.2f * w / 2;
        mRect.right = w - mRect.left;

        // Centres the card vertically in the space below a 106dp top band, with height from
        // IDCardUtil.getHeight for the frame width.
        mRect.top = (h - IDCardUtil.getHeight(mRect.width()) - dp2px(106)) / 2.0f + dp2px(106);
        mRect.bottom = mRect.top + IDCardUtil.getHeight(mRect.width());
        faceR.left = (int) (mRect.left + faceP.x * mRect.width());
        faceR.top = (int) (mRect.top + faceP.y * mRect.height());
        // right and bottom hold the guide's width and height, not edges: frame width 864 gives
        // 263, and 263 / 0.8118 gives 323.
        faceR.right = (int) (mRect.width() * faceW);
        faceR.bottom = (int) (faceR.right / faceB);

        flagR.left = (int) (mRect.left + flagP.x * mRect.width());
        flagR.top = (int) (mRect.top + flagP.y * mRect.height());
        flagR.right = (int) (mRect.width() * flagW);
        flagR.bottom = (int) (flagR.right / flagB);

        // Scales the bitmap to the guide size from unrounded floats, then moves it to the guide's
        // top-left corner.
        faceMatrix.setScale(mRect.width() * faceW / face.getWidth(), mRect.width() * faceW / faceB / face.getHeight());
        faceMatrix.postTranslate(faceR.left, faceR.top);

        flagMatrix.setScale(mRect.width() * flagW / flag.getWidth(), mRect.width() * flagW / flagB / flag.getHeight());
        flagMatrix.postTranslate(flagR.left, flagR.top);

        // The hint pill is 256dp wide, centred, 70dp from the top and 36dp tall, so the 18dp
        // corner radius makes fully round ends.
        tipRect.left = (w - dp2px(256)) / 2.0f;
        tipRect.right = w - tipRect.left;
        tipRect.top = dp2px(70);
        tipRect.bottom = tipRect.top + dp2px(36);
    }


    private RectF tipRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x80000000);

        int dpAngle = dp2px(18);
        mPaint.setStrokeWidth(dp2px(1.5f));
        mPaint.setStyle(Paint.Style.STROKE);
        // CLEAR with stroke style erases only the pill's outline, leaving its inside dimmed; the
        // paint color is ignored in this mode.
        mPaint.setXfermode(porterDuffXfermode);
        canvas.drawRoundRect(tipRect, dpAngle, dpAngle, mPaint);

        // The paint is shared, so the xfermode must be reset before every colored draw.
        mPaint.setXfermode(null);
        mPaint.setColor(0xFF166BFF);
        mPaint.setStyle(Paint.Style.FILL);
        // The 14dp circle is centred 18dp in from the pill's left end, on its vertical centre, so
        // it reaches 32dp and the text at 36dp clears it.
        canvas.drawCircle(tipRect.left + dpAngle, tipRect.top + dpAngle, dp2px(14), mPaint);
        mPaint.setTextSize(dp2px(22));
        mPaint.setColor(Color.WHITE);
        DrawTextUtil.drawText(canvas, isFace ? "1" : "2", tipRect.left + dpAngle, tipRect.top + dpAngle, DrawTextUtil.AlignMode.CENTER, mPaint);

        mPaint.setTextSize(dp2px(16));
        mPaint.setColor(Color.GRAY);
        mPaint.setXfermode(null);
        DrawTextUtil.drawText(canvas, String.format("请将身份证%s面置于此区域", isFace ? "人像" : "国徽"), tipRect.left + dp2px(36), tipRect.top + dpAngle, DrawTextUtil.AlignMode.LEFT_CENTER, mPaint);

        mPaint.setColor(0xFF166BFF);
        mPaint.setStrokeWidth(dp2px(3));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setXfermode(null);
        // Stroke first, then CLEAR fill: the 3dp stroke is centred on the edge, so the fill erases
        // its inner half and leaves 1.5dp outside.
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(porterDuffXfermode);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (isFace) {
            canvas.drawBitmap(face, faceMatrix, null);
        } else {
            canvas.drawBitmap(flag, flagMatrix, null);
        }
    }

    public RectF getFrameRect() {
        // Returns the live rect, so changing it alters where the frame is drawn until the next
        // size change.
        return mRect;
    }
}
