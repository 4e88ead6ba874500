/*
 * Turns a numeric EditText into a fixed-length code entry: the real text is made invisible, and
 * onDraw instead paints each typed digit centered over its own slot with an underline beneath it.
 * onTextChanged mirrors the text into mText, rejects input beyond textLength, and tells the
 * Listener when the code is full. onMeasure derives the height from the width when the height is
 * not fixed. Construction reads the style attributes, then init sets up the paints, focus and the
 * soft keyboard.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisalin.ydbox.R;

/**
 * 用途:验证码界面
 */

public class VerifyCodeView extends AppCompatEditText {
    private int strokeWidth;              //线宽
    private int defaultColor;
    private int checkedColor;
    private int backColor;
    private Paint sidePaint;
    private Paint backPaint;
    private Paint textPaint;
    private int textSize;
    private int textColor;
    private Rect rect;
    private String mText;
    /**
     * Number of slots. It is used as a divisor in onMeasure and onDraw, so it must be positive.
     */
    private int textLength;
    private Context context;
    private Listener OnTextChangeListener;

    public VerifyCodeView(Context context) {
        super(context);
        this.context = context;
        setAttrs(null);
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttrs(attrs);
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttrs(attrs);
        init();
    }

    /**
     * 设置属性
     *
     * @param attrs 属性
     */
    private void setAttrs(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView);
        if (ta != null) {
            // Defaults are 6 slots, a 3dp stroke and a 30sp text size, converted to pixels with
            // the current display metrics.
            textLength = ta.getInt(R.styleable.VerifyCodeView_vcv_text_length, 6);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.VerifyCodeView_vcv_stroke_width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            textSize = ta.getDimensionPixelSize(R.styleable.VerifyCodeView_vcv_text_size, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics()));
            checkedColor = ta.getColor(R.styleable.VerifyCodeView_vcv_checked_color, 0xff44ce61);
            defaultColor = ta.getColor(R.styleable.VerifyCodeView_vcv_default_color, 0xffd0d0d0);
            backColor = ta.getColor(R.styleable.VerifyCodeView_vcv_back_color, 0xfff1f1f1);
            textColor = ta.getColor(R.styleable.VerifyCodeView_vcv_text_color, 0xff444444);
            ta.recycle();
        }
    }

    /******************************************初始化*******************************/

    private void init() {
        // 0xffffff has a zero alpha byte, so the EditText's own text is fully transparent;
        // together with the tiny text size set below, only the digits painted in onDraw are
        // visible.
        setTextColor(0xffffff);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        rect = new Rect();
        // Set here so onTextChanged can tell that init has run; calls made while the superclass
        // constructor sets up text still see null and return early.
        mText = "";
        setTextSize(0.01F);
        setBackgroundDrawable(null);
        setLongClickable(true);
        setTextIsSelectable(false);
        setCursorVisible(true);
        requestFocus();
        setFocusable(true);
        // Toggles the soft keyboard during construction, right after taking focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mText == null) {
            return;
        }
        //判断当前字符是否满足
        if (text.toString().length() <= textLength) {
            mText = text.toString();
        } else {
            setText(mText);
            setSelection(getText().toString().length());
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        //完成监听事件
        if (OnTextChangeListener != null) {
            if (mText.length() == textLength) {
                OnTextChangeListener.onComplete(mText);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //得到高度的测量模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //得到高度，高度大小
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                //未指定确切高度时按宽度均分
                heightSpecSize = widthSpecSize / textLength;
                break;
            case MeasureSpec.EXACTLY:
                heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        /**
         * 设置宽度高度属性*/
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sidePaint.setAntiAlias(true);
        sidePaint.setStrokeWidth(strokeWidth);
        sidePaint.setStyle(Paint.Style.STROKE);
        sidePaint.setColor(defaultColor);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(backColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);

        // box is half a slot width. With 600 px and 6 slots, box is 50, slot i is centered at 50 +
        // 100*i, and its underline runs about two thirds of box to either side, roughly 17 to 83
        // for slot 0.
        int box = getMeasuredWidth() / (textLength * 2);    //这里注意一下，如果是奇数情况下会出问题，大家可以修改一下。
        for (int i = 0; i < textLength; i++) {
            // Slots up to and including index mText.length() use checkedColor, so the next slot to
            // fill is highlighted along with the filled ones.
            if (mText.length() >= i) {
                sidePaint.setColor(checkedColor);
            } else {
                sidePaint.setColor(defaultColor);
            }
            //画下边线
            canvas.drawLine(box + box * 2 * i - box * 2 / 3, getHeight(), box + box * 2 * i + box * 2 / 3.f, getHeight(), sidePaint);
        }
        for (int i = 0; i < mText.length(); i++) {
            String singleNumber = mText.substring(i, i + 1);
            textPaint.getTextBounds(singleNumber, 0, singleNumber.length(), rect);
            // Each digit is centered on its slot using its measured bounds, shifted 5 px left, and
            // centered vertically around half the height.
            canvas.drawText(singleNumber, 0, singleNumber.length(), box + box * 2 * i - rect.width() / 2.f - 5, getHeight() / 2 + rect.height() / 2, textPaint);
        }
    }

    public interface Listener {
        void onComplete(String content);
    }

    public void setOnCompleteListener(Listener OnTextChangeListener) {
        this.OnTextChangeListener = OnTextChangeListener;
    }

    /**
     * setText(null) goes through onTextChanged, which resets mText to empty.
     */
    public void clearText() {
        setText(null);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setFocus() {
        requestFocus();
    }
}
