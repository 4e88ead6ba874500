/*
 * setSlideTextList copies the words and redraws. onDraw and onTouchEvent divide the height into
 * the same equal slots, so a touch picks the word drawn under the finger. touchIndex is shared
 * between them: it selects the highlighted word and is -1 while no finger is down.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical side index: draws the index words top to bottom, each in an equal slot. Touching or
 * dragging reports the word under the finger; lifting reports it again with isRemove = true.
 */
public class SlideView extends View {

    public interface OnTouchListener {
        void showTextView(String textView, boolean isRemove);
    }

    private final List<String> slideTextList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchListener listener;
    /**
     * -1 means no word is touched; any other value is a valid index into slideTextList.
     */
    private int touchIndex = -1;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels, so the text follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSlideTextList(List<String> list) {
        slideTextList.clear();
        if (list != null) {
            slideTextList.addAll(list);
        }
        invalidate();
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = slideTextList.size();
        if (size == 0) {
            return;
        }
        float slot = (float) getHeight() / size;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from a slot's top to the baseline that centres the text vertically. Ascent is
        // negative, so with ascent -11 and descent 3 in a 40 px slot the baseline sits at 20 + 4 =
        // 24.
        float baseline = slot / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#1678FF") : Color.parseColor("#666666"));
            canvas.drawText(slideTextList.get(i), getWidth() / 2f, slot * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = slideTextList.size();
        if (size == 0) {
            return super.onTouchEvent(event);
        }
        // y divided by the height gives the fraction down the bar, and multiplying by size picks
        // the slot: y 130 on a 260 px bar with 26 words gives 13. The clamp keeps drags above or
        // below the view inside the list.
        int index = (int) (event.getY() / getHeight() * size);
        index = Math.max(0, Math.min(size - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the finger enters a new slot, not on every move event.
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.showTextView(slideTextList.get(index), false);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && touchIndex >= 0) {
                    listener.showTextView(slideTextList.get(touchIndex), true);
                }
                touchIndex = -1;
                invalidate();
                // Calling performClick on lift makes the gesture count as a click for click
                // listeners and accessibility services.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
