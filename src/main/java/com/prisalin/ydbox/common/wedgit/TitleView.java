/*
 * Builds a reusable top bar by inflating custom_public_title_view into this FrameLayout, then sets
 * it up in three steps the constructor runs in order: look up the child views, read the XML
 * attributes, and apply the stored flags and strings. Attribute handling writes colors, icons and
 * padding straight onto the children. It only records visibility flags and texts, which initLogic
 * then uses to show or hide the back button, left text, right button, right text and bottom line.
 * Back and left-text clicks share one handler, which calls a registered OnViewClickListener or,
 * without one, triggers the Activity back action. Public setters change the right-side text and
 * button and the title after construction.
 */
package com.prisalin.ydbox.common.wedgit;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.utils.DisplayUtil;

/**
 * 顶部标题栏控件
 */

public class TitleView extends FrameLayout {

    /**
     * Child views are resolved once by initView from the inflated layout and reused by every
     * setter below.
     */
    private ImageButton ib_back;
    private ImageButton ib_right_button;
    private TextView tv_right_text;
    private TextView tv_left_text;
    private TextView tv_title;
    private RelativeLayout root_layout;
    private View view_line;

    /**
     * initTypeArray collects these flags and texts from XML and initLogic applies them; each stays
     * false or null when its attribute is absent, because only present attributes are visited.
     */
    private boolean hasBackBtn;
    private boolean hasLine;
    private boolean hasRightBtn;
    private boolean hasRightText;
    private boolean hasLeftText;
    private String rightBtnText;
    private String leftBtnText;
    private String titleText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Kept for resolving colors and drawables later, and cast to Activity in OnBackClick for the
     * default back action.
     */
    private Context context;
    /**
     * The order matters: inflate must come first so the lookups in initView find the children,
     * initView must come before initTypeArray because attributes are written straight onto those
     * children, and initTypeArray must come before initLogic, which reads the recorded flags.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.custom_public_title_view, this);
        initView();
        initTypeArray(context, attrs, defStyleAttr);
        initLogic();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        ib_right_button = findViewById(R.id.ib_right_button);
        tv_right_text = findViewById(R.id.tv_right_text);
        tv_left_text = findViewById(R.id.tv_left_text);
        tv_title = findViewById(R.id.tv_title);
        root_layout = findViewById(R.id.root_layout);
        view_line = findViewById(R.id.view_line);
    }

    private void initTypeArray(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        // getIndexCount and getIndex walk only the attributes the XML or style actually provides,
        // so each case runs only for a set attribute.
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                // Cases are positions inside R.styleable.TitleView, not attribute IDs.
                case R.styleable.TitleView_title_bg_color://背景颜色
                    int bgColor = typedArray.getColor(index, ContextCompat.getColor(context, R.color.white));
                    root_layout.setBackgroundColor(bgColor);
                    break;
                case R.styleable.TitleView_title_text_color://字体颜色
                    int textColor = typedArray.getColor(index, ContextCompat.getColor(context, R.color.black));
                    tv_title.setTextColor(textColor);
                    // The title_right_text_color case also sets the right text color. Whichever of
                    // the two indices is handled last decides it.
                    tv_right_text.setTextColor(typedArray.getColor(index, ContextCompat.getColor(context, R.color.black)));
                    tv_left_text.setTextColor(typedArray.getColor(index, ContextCompat.getColor(context, R.color.black)));
                    break;
                case R.styleable.TitleView_title_has_back://是否有返回按钮
                    hasBackBtn = typedArray.getBoolean(index, false);
                    break;
                case R.styleable.TitleView_title_has_left_text://是否有左侧文本
                    hasLeftText = typedArray.getBoolean(index, false);
                    break;
                // Because the loop visits only present attributes, the true fallback here does not
                // apply when title_has_line is left out; hasLine then keeps its field default of
                // false and initLogic hides the line.
                case R.styleable.TitleView_title_has_line://是否有底部短线
                    hasLine = typedArray.getBoolean(index, true);
                    break;
                case R.styleable.TitleView_title_has_right_btn://是否有右侧按钮
                    hasRightBtn = typedArray.getBoolean(index, false);
                    break;
                case R.styleable.TitleView_title_has_right_text://是否有右侧文本
                    hasRightText = typedArray.getBoolean(index, false);
                    break;
                case R.styleable.TitleView_title_back_icon:
                    //返回按钮图标
                    Drawable backDrawable = typedArray.getDrawable(index);
                    // A null drawable leaves the layout's own icon in place.
                    if (backDrawable != null) {
                        ib_back.setImageDrawable(backDrawable);
                    }
                    break;
                case R.styleable.TitleView_title_left_text:
                    //左侧文本
                    leftBtnText = typedArray.getString(index);
                    break;
                case R.styleable.TitleView_title_right_icon:
                    //右侧按钮图标
                    Drawable rightDrawable = typedArray.getDrawable(index);
                    if (rightDrawable != null) {
                        ib_right_button.setImageDrawable(rightDrawable);
                    }
                    break;
                case R.styleable.TitleView_title_right_text:
                    //右侧按钮文本
                    rightBtnText = typedArray.getString(index);
                    break;
                case R.styleable.TitleView_title_right_bg:
                    //右侧按钮背景控件
                    Drawable rightBGDrawable = typedArray.getDrawable(index);
                    if (rightBGDrawable != null) {
                        ViewCompat.setBackground(tv_right_text, rightBGDrawable);
                    }
                    break;
                case R.styleable.TitleView_title_right_text_drawable:
                    //右侧按钮文本控件图标
                    Drawable rightTextDrawable = typedArray.getDrawable(index);
                    if (rightTextDrawable != null) {
                        // setCompoundDrawables needs explicit bounds, so the drawable's minimum
                        // size is used; a 24x24 icon gets bounds (0,0,24,24) and is placed to the
                        // right of the text.
                        rightTextDrawable.setBounds(0, 0, rightTextDrawable.getMinimumWidth(), rightTextDrawable.getMinimumHeight());
                        tv_right_text.setCompoundDrawables(null, null, rightTextDrawable, null);
                    }
                    break;
                case R.styleable.TitleView_title_right_text_padding:
                    //右侧按钮文字边距
                    int rightTextPadding = typedArray.getDimensionPixelSize(index, 0);
                    // The same pixel value pads left and right, and top and bottom padding are
                    // reset to zero.
                    tv_right_text.setPadding(rightTextPadding, 0, rightTextPadding, 0);
                    break;
                case R.styleable.TitleView_title_right_text_color:
                    int rightTextColor = typedArray.getColor(index, ContextCompat.getColor(context, R.color.black));
                    tv_right_text.setTextColor(rightTextColor);
                    break;
                case R.styleable.TitleView_title_text:
                    titleText = typedArray.getString(index);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    private void initLogic() {
        // Texts are applied even when their attribute was absent, in which case they are null and
        // the view shows nothing.
        tv_title.setText(titleText);
        tv_right_text.setText(rightBtnText);
        tv_left_text.setText(leftBtnText);
        if (hasLine) {
            view_line.setVisibility(VISIBLE);
        } else {
            view_line.setVisibility(GONE);
        }
        // The back button takes priority over the left text: with both flags set, only ib_back
        // shows. The left text gets a click handler only when it is the visible one, and both use
        // OnBackClick.
        if (hasBackBtn) {
            tv_left_text.setVisibility(GONE);
            ib_back.setVisibility(VISIBLE);
            ib_back.setOnClickListener(new OnBackClick());
        } else if (hasLeftText) {
            tv_left_text.setVisibility(VISIBLE);
            ib_back.setVisibility(GONE);
            tv_left_text.setOnClickListener(new OnBackClick());
        } else {
            tv_left_text.setVisibility(GONE);
            ib_back.setVisibility(GONE);
        }
        if (hasRightBtn) {
            ib_right_button.setVisibility(VISIBLE);
        } else {
            ib_right_button.setVisibility(GONE);
        }
        if (hasRightText) {
            tv_right_text.setVisibility(VISIBLE);
        } else {
            tv_right_text.setVisibility(GONE);
        }
    }


    /**
     * One click handler serves both the back button and the left text; the MethodInfo calls
     * bracket the handling, and SensorsData records the click after it.
     */
    private class OnBackClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, TitleView.class);
            // A listener set through setOnBackClickListener replaces the default back action
            // rather than adding to it; without one, the construction context is cast to Activity
            // and onBackPressed is called.
            if (onViewClickListener != null) {
                onViewClickListener.onClick(v);
            } else {
                ((Activity) context).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Optional override for back-side clicks. It is read at click time, so setting it after
     * construction takes effect on the next click.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnBackClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Package-private, so only code in this package can implement it for setOnBackClickListener.
     */
    interface OnViewClickListener {
        void onClick(View view);
    }

    /**
     *清除右侧文字
     */

    public void removeRightText() {
        // Clears only the shown text and its clickability; rightBtnText is untouched, so
        // getRightText still returns the previous value afterwards.
        if (tv_right_text != null) {
            tv_right_text.setText(null);
            tv_right_text.setClickable(false);
        }
    }

    public void setRightText(String rightText) {
        rightBtnText = rightText;
        // An empty or null value also makes the text unclickable, and a later non-empty value does
        // not restore that; setRightTextListener does, since setOnClickListener marks a view
        // clickable.
        if (!TextUtils.isEmpty(rightText)) {
            tv_right_text.setText(rightBtnText);
        } else {
            tv_right_text.setText(null);
            tv_right_text.setClickable(false);
        }
    }

    public void setRightTextListener(OnClickListener listener) {
        tv_right_text.setOnClickListener(listener);
    }

    public void setRightTextColor(Context context, int colorId) {
        tv_right_text.setTextColor(ContextCompat.getColor(context, colorId));
    }

    public void setRightTextSize(Context context, float size) {
        // The size is converted from sp by DisplayUtil.sp2px and set in raw pixels, so TextView
        // applies no further scaling.
        tv_right_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(context, size));
    }

    /**
     *设置右侧图标
     */
    public void setRightImageResource(int res) {
        // Resource 0 clears the icon; any other id is resolved through the stored context.
        if (res == 0) {
            ib_right_button.setImageResource(0);
        } else {
            ib_right_button.setImageDrawable(ContextCompat.getDrawable(context, res));
        }
    }

    public void hasRightButton(boolean visible) {
        if (visible) {
            ib_right_button.setVisibility(VISIBLE);
        } else {
            ib_right_button.setVisibility(GONE);
        }
    }

    public ImageView getRightButton() {
        return ib_right_button;
    }

    public void setRightButtonListener(OnClickListener listener) {
        // This also shows the button. The listener is attached only while the button is clickable,
        // so a button made unclickable elsewhere keeps its previous listener.
        ib_right_button.setVisibility(View.VISIBLE);
        if (ib_right_button.isClickable()) {
            ib_right_button.setOnClickListener(listener);
        }
    }

    /**
     * 获取右侧文字
     */
    public String getRightText() {
        // Empty strings are reported as null, so callers see null both when no text was set and
        // when the text is empty.
        return !TextUtils.isEmpty(rightBtnText) ? rightBtnText : null;
    }

    public TextView getRightTextView() {
        return tv_right_text;
    }

    /**
     * 设置标题控件
     */
    public void setTitleText(String titleText) {
        // Public callers always get a 15-em width limit on the title.
        setTitleText(titleText, 15);
    }

    private void setTitleText(String titleText, int maxEms) {
        this.titleText = titleText;
        tv_title.setMaxEms(maxEms);
        tv_title.setText(titleText);
    }

    public void setTitleClickListener(OnClickListener listener){
        // The title is made clickable explicitly before its listener is attached.
        tv_title.setClickable(true);
        tv_title.setOnClickListener(listener);
    }
}
