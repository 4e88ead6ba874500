/*
 * Shows an ID card image inside a rounded frame: a built-in template for the face or flag side, or
 * a photo supplied by the caller. onMeasure fixes the view size from the screen width plus the
 * check icon, and onSizeChanged places the frame inset by half the icon. onDraw scales the bitmap
 * to the frame width, draws the border in a color chosen by whether a photo is set, and adds the
 * check icon over the frame's bottom-right corner. setFace and setData swap the bitmap and request
 * a redraw.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.IDCardUtil;

public class IDCardView extends BaseView {

    private static final String TAG = "IDCardView";
    /**
     * Starts true to match the face template decoded in the constructor, so the first
     * setFace(true) returns early without reloading.
     */
    private boolean isFace = true;
    private RectF mRect=new RectF();
    /**
     * True only while a non-null bitmap from setData is shown; it stops setFace from replacing the
     * photo, and it selects the border color and whether the check icon is drawn.
     */
    private boolean isData;
    Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    Bitmap bitmap;
    Bitmap icChecked;

    public IDCardView(Context context) {
        this(context,null);
    }

    public IDCardView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IDCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px( 2f));
        bitmap= BitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.id_card_face_model);
        icChecked= BitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        //宽度固定为屏幕宽度的0.4加上选中图标尺寸
        int wSize = (int) (icChecked.getWidth()+getScreenWidth() * 0.4f);
        // Both dimensions are forced to EXACTLY whatever the parent's mode. For example, a screen
        // width of 1080 gives a width of 432 plus the icon width, and a height of the icon height
        // plus IDCardUtil.getHeight(432).
        int hSize = (int) (icChecked.getHeight()+IDCardUtil.getHeight(getScreenWidth() * 0.4f));
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
        Log.d(TAG, String.format("onMeasure: wMode=%d wSize=%d,hMode=%d hSize=%d",wMode,wSize,hMode,hSize));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //定位左上角位置
        mRect.left=icChecked.getWidth()>>1;
        // The frame is inset by half the icon on each side, so its width equals the 0.4 screen
        // width used in onMeasure. Its bottom therefore lands half an icon above the view's
        // bottom, which places the icon drawn at the bottom-right corner centred on the frame's
        // corner.
        mRect.top=icChecked.getHeight()>>1;
        //定位右下角位置
        mRect.right=w-mRect.left;
        mRect.bottom=mRect.top+IDCardUtil.getHeight(mRect.width());
    }

    /**
     * 面像or国徽面
     * @param face
     */
    public void setFace(boolean face) {
        if(face==isFace)return;
        isFace = face;
        // While a photo is shown only the flag changes; the template for the new side is decoded
        // later, when setData(null) is called.
        if (!isData) {
            bitmap=BitmapFactoryInstrumentation.decodeResource(getResources(), isFace?R.mipmap.id_card_face_model:R.mipmap.id_card_flag_model);
        }
        postInvalidate();
    }

    /**
     * 显示证件照
     * @param bitmap
     */
    public void setData(Bitmap bitmap) {
        // Passing null falls back to the template for the current side, so onDraw always has a
        // bitmap to draw.
        isData=bitmap!=null;
        this.bitmap = isData ? bitmap :
                BitmapFactoryInstrumentation.decodeResource(getResources(), isFace?R.mipmap.id_card_face_model:R.mipmap.id_card_flag_model);
        postInvalidate();
    }

    /**
     * The matrix is computed for the frame width, then shifted by half the icon size, which is the
     * frame's top-left offset, so the image sits inside the frame rather than at the view origin.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //按框的宽度计算图片矩阵
        IDCardUtil.calcMatrix(mRect.width(),bitmap,matrix);
        //还原位置偏移量
        matrix.postTranslate(icChecked.getWidth()>>1,icChecked.getHeight()>>1);
        //绘制图片
        canvas.drawBitmap(bitmap, matrix, null);
        //绘制边框
        mPaint.setColor(isData?0xff21C257:0xff166BFF);
        // The rounded border is stroked over the image with a 4dp corner radius.
        canvas.drawRoundRect(mRect,dp2px(4f),dp2px(4f),mPaint);
        //绘制选中图标
        if (isData) {
            // Drawn last so it overlaps the border; its top-left at width and height minus the
            // icon size puts its centre on the frame's bottom-right corner.
            canvas.drawBitmap(icChecked,getWidth()-icChecked.getWidth(),getHeight()-icChecked.getHeight(),null);
        }
    }
}
