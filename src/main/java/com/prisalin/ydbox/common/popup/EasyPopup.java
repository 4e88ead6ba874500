/*
 * Wraps one PopupWindow set up through a chain of calls. create, setContentView and the optional
 * setters only record settings; apply copies them onto the window and lets the OnViewListener wire
 * up the inflated view; showAtAnchorView then places it. apply must come after setContentView and
 * before showing, since it installs the view that showAtAnchorView measures. The gravity codes
 * adjust the caller's x and y, so those stay extra offsets on top of the chosen placement.
 */
package com.prisalin.ydbox.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up by chained calls and placed against an anchor view.
 * Vertical gravity (yGravity): 0 centre, 1 above, 2 below, 3 align top, 4 align bottom.
 * Horizontal gravity (xGravity): 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
 */
public class EasyPopup {

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private final PopupWindow popupWindow = new PopupWindow();
    private View contentView;
    private OnViewListener onViewListener;
    private int animationStyle;
    /**
     * Defaults to true, so a popup is focusable and closes on outside touches unless this is
     * turned off.
     */
    private boolean focusAndOutside = true;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        // Inflated without a parent, so the root's layout_ size attributes have nothing to apply
        // to; apply sets the window to wrap-content instead.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        this.onViewListener = listener;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutside = enable;
        return this;
    }

    /** Builds the window from the settings made so far. */
    public EasyPopup apply() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0 means no style was set, so the window keeps its own default animation.
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setFocusable(focusAndOutside);
        popupWindow.setOutsideTouchable(focusAndOutside);
        // A transparent background gives the window a background drawable without any visible
        // fill.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (onViewListener != null) {
            // Called once per apply with the inflated view and this popup, so the listener can
            // attach click handlers that dismiss it.
            onViewListener.initViews(contentView, this);
        }
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        // The popup is not laid out yet, so it is measured unconstrained to get its natural size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        // Offsets are from the anchor's bottom-left corner, as showAsDropDown takes them.
        switch (yGravity) {
            // Example for centre (0): with ah = 40 and h = 100 the offset drops by 70, which puts
            // the popup's middle on the anchor's middle. Code 1 moves it fully above the anchor;
            // code 2 needs no change, because showAsDropDown already places it below.
            case 1: y -= ah + h; break;
            case 3: y -= ah; break;
            case 4: y -= h; break;
            case 0: y -= (ah + h) / 2; break;
            // Codes outside 0 to 4 leave the offset as given, here and in the horizontal switch.
            default: break;
        }
        switch (xGravity) {
            // Code 3 (align left) needs no change, because the drop-down already starts at the
            // anchor's left edge. Example for 0: aw = 200 and w = 100 add 50; for 4 the same sizes
            // add 100, so the right edges meet.
            case 1: x -= w; break;
            case 2: x += aw; break;
            case 4: x += aw - w; break;
            case 0: x += (aw - w) / 2; break;
            default: break;
        }
        popupWindow.showAsDropDown(anchor, x, y);
    }
}
