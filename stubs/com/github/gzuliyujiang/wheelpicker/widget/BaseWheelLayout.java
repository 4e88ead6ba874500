// Stand-in for AndroidPicker's BaseWheelLayout: a row of wheels from a layout (or built by the subclass in
// onInit); it listens to its wheels and passes the look settings on to all of them.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;

public abstract class BaseWheelLayout extends LinearLayout implements OnWheelChangedListener {
    public BaseWheelLayout(Context context) {
        this(context, null);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attrs are passed on to LinearLayout only. The library also reads the wheels' text
        // and indicator attributes from them.
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
        if (provideLayoutRes() != 0) inflate(context, provideLayoutRes(), this);
        onInit(context);
        for (WheelView wheel : provideWheelViews()) {
            if (wheel != null) wheel.setOnWheelChangedListener(this);
        }
    }

    /** The layout holding the wheels, or 0 when onInit builds them. */
    protected abstract int provideLayoutRes();

    protected abstract List<WheelView> provideWheelViews();

    protected abstract void onInit(Context context);

    @Override
    public void onWheelSelected(WheelView view, int position) {}

    @Override
    public void onWheelScrollStateChanged(WheelView view, int state) {}

    public void setIndicatorEnabled(boolean enabled) {
        for (WheelView w : provideWheelViews()) if (w != null) w.setIndicatorEnabled(enabled);
    }

    public void setTextColor(int color) {
        for (WheelView w : provideWheelViews()) if (w != null) w.setTextColor(color);
    }

    public void setTextSize(float size) {
        for (WheelView w : provideWheelViews()) if (w != null) w.setTextSize(size);
    }

    public void setSelectedTextColor(int color) {
        for (WheelView w : provideWheelViews()) if (w != null) w.setSelectedTextColor(color);
    }

    public void setSelectedTextSize(float size) {
        for (WheelView w : provideWheelViews()) if (w != null) w.setSelectedTextSize(size);
    }
}
