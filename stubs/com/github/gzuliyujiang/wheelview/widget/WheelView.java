// Stand-in for AndroidPicker's WheelView: a vertical list of items, five rows visible with the selected one in
// the middle; dragging moves the selection row by row and the new selection is reported when the finger lifts.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.contract.TextProvider;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * Only idle and dragging are reported. The library also has a scrolling state for the motion
     * that goes on after the finger lifts.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int currentPosition, downPosition;
    private float lastY, offset;
    private int textColor = Color.GRAY, selectedTextColor = Color.BLACK;
    private float textSize, selectedTextSize;
    private boolean indicatorEnabled = true;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textSize = 15 * density;
        selectedTextSize = 15 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    /** New items; the selection goes back to the first one. */
    public void setData(List<?> data) {
        setData(data, 0);
    }

    /** New items with the given one selected. */
    public void setData(List<?> data, int defaultPosition) {
        this.data = data == null ? new ArrayList<>() : data;
        currentPosition = Math.max(0, Math.min(defaultPosition, this.data.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public Object getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setIndicatorEnabled(boolean enabled) { indicatorEnabled = enabled; invalidate(); }
    public void setTextColor(int color) { textColor = color; invalidate(); }
    public void setTextSize(float size) { textSize = size; requestLayout(); invalidate(); }
    public void setSelectedTextColor(int color) { selectedTextColor = color; invalidate(); }
    public void setSelectedTextSize(float size) { selectedTextSize = size; requestLayout(); invalidate(); }

    public String formatItem(Object item) {
        if (item instanceof TextProvider) return ((TextProvider) item).provideText();
        return item == null ? "" : String.valueOf(item);
    }

    private float itemHeight() {
        return Math.max(textSize, selectedTextSize) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int pos = currentPosition + i;
            if (pos < 0 || pos >= data.size()) continue;
            boolean selected = i == 0;
            paint.setColor(selected ? selectedTextColor : textColor);
            paint.setTextSize(selected ? selectedTextSize : textSize);
            float y = centerY + i * h + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(formatItem(data.get(pos)), x, y, paint);
        }
        if (indicatorEnabled) {
            paint.setColor(selectedTextColor);
            canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
            canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return false;
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downPosition = currentPosition;
                if (listener != null) listener.onWheelScrollStateChanged(this, SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset >= h / 2 && currentPosition > 0) { currentPosition--; offset -= h; }
                while (offset <= -h / 2 && currentPosition < data.size() - 1) { currentPosition++; offset += h; }
                offset = Math.max(-h / 2, Math.min(h / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel stops at once, with no fling or settle animation. The library keeps
                // scrolling with inertia after the lift and reports the selection once the wheel
                // stops.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(this, SCROLL_STATE_IDLE);
                    if (currentPosition != downPosition) listener.onWheelSelected(this, currentPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
