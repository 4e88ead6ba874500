/*
 * Tiles a WatermarkText, rotated, over a view. With blind set and a background bitmap,
 * createWatermark draws on a mutable copy and installs it as the view's background; otherwise a
 * ViewGroup target gets a full-size child whose onDraw tiles the text. loadWatermarkText must come
 * first or nothing happens.
 */
package com.prisalin.hybrid.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在视图上铺满倾斜的水印文字：普通水印叠加一层透明视图；盲水印画进背景位图后设为视图背景
 */
public class WatermarkBuilder {
    private final Context context;
    private final View target;
    private final Bitmap background;
    private boolean blind;
    private WatermarkText text;

    private WatermarkBuilder(Context context, View target, Bitmap background) {
        this.context = context;
        this.target = target;
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, View target, Bitmap background) {
        return new WatermarkBuilder(context, target, background);
    }

    public WatermarkBuilder setBlind(boolean blind) {
        this.blind = blind;
        return this;
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText text) {
        this.text = text;
        return this;
    }

    public void createWatermark() {
        if (target == null || text == null) {
            return;
        }
        if (blind && background != null) {
            // The caller's bitmap stays unchanged; the copy keeps the source's size, not the
            // view's.
            Bitmap bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
            drawTiles(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
            target.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else if (target instanceof ViewGroup) {
            // Added as the last child, so it draws above the others; a target that is not a
            // ViewGroup gets nothing on this path.
            View layer = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    drawTiles(canvas, getWidth(), getHeight());
                }
            };
            layer.setClickable(false);
            ((ViewGroup) target).addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void drawTiles(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.textColor);
        paint.setTextSize(text.textSize * context.getResources().getDisplayMetrics().scaledDensity);
        // Columns are 1.5 times the wider of text width and size apart; 100 px text at 40 px size
        // gives 150 px.
        float step = Math.max(paint.measureText(text.text), paint.getTextSize()) * 1.5f;
        canvas.save();
        canvas.rotate(text.rotation, width / 2f, height / 2f);
        // Tiles span twice the larger side from half of it before the origin, so rotated corners
        // stay covered; 400 by 800 is tiled from -800 to 1600.
        int size = Math.max(width, height) * 2;
        for (float y = -size / 2f; y < size; y += paint.getTextSize() * 4) {
            for (float x = -size / 2f; x < size; x += step) {
                canvas.drawText(text.text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
