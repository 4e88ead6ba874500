/*
 * Draws a capsule-shaped button: a FrameLayout with a capsule background and a centred 22dp icon
 * that finishes its host Activity when tapped. The tap handler is installed only when the
 * constructing Context is itself an Activity. setTheme swaps between the light and dark
 * backgrounds, starting on light, and onMeasure keeps the button at least 46 by 32 dp.
 */
package com.prisalin.android.nav.difference;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.android.nav.R;

public class CapsuleButton extends FrameLayout {
    private Context mContext;

    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setTheme(true);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.nav_icon_capsule);
        LayoutParams lp = new LayoutParams(dip2px(context, 22), dip2px(context, 22));
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
        // A Context that merely wraps an Activity fails this check, leaving the button without a
        // click action.
        if (mContext instanceof Activity) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MethodInfo enter and end calls bracket the whole handler, so finishing
                    // and tracking happen between them.
                    MethodInfo.onClickEventEnter(v, CapsuleButton.class);
                    ((Activity) mContext).finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    public void setTheme(boolean isLightTheme) {
        this.setBackgroundResource(isLightTheme ? R.drawable.nav_bg_capsule_button : R.drawable.nav_bg_capsule_button_dark);
    }


    /**
     * Same rounding dp-to-pixel conversion as in the bottom sheet: 22dp at density 2.0 gives 44px
     * for the icon.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At density 2.0 the minimum is 92 by 64 px.
        int minWidth = dip2px(mContext, 46);
        int minHeight = dip2px(mContext, 32);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Only the width mode is inspected: under AT_MOST or UNSPECIFIED width both dimensions
        // collapse to the minimum, even when the height spec is EXACTLY.
        if (mode==View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.UNSPECIFIED) {
            width = minWidth;
            height = minHeight;
        }
        // Otherwise an exact size below the minimum is raised to it; an exact 60px width at
        // density 2.0 becomes 92.
        width = width >= minWidth ? width : minWidth;
        height = height >= minHeight ? height : minHeight;
        setMeasuredDimension(width, height);
    }
}
