/*
 * Builds a 45 dp title bar in code and connects its buttons to the page's JavaScript handlers or
 * to the Activity. The constructor stacks four text views in a RelativeLayout and records the bar
 * in a static table keyed by the Activity's hash code, for lookup through get. setH5SdkInstance
 * supplies the web view that back navigation and handler calls need, and addToActionBar puts the
 * bar on screen.
 */
package com.prisalin.hybrid.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.prisalin.hybrid.utils.ColorUtil;
import com.prisalin.hybrid.utils.DensityUtils;
import com.prisalin.ydx5webview.jsbridge.H5SdkInstance;
import com.prisalin.ydx5webview.jsbridge.YdWebView;

import java.lang.ref.WeakReference;

/**
 * H5 页面标题栏：左（返回/文字）、中（标题）、右（文字）和关闭按钮。
 * 按页面的 hashCode 登记，H5 模块可以通过 get 找到它
 */
public class H5TitleBar {
    /**
     * Holds weak references, so the table keeps no bar alive; get returns null once a bar is
     * collected.
     */
    private static final SparseArray<WeakReference<H5TitleBar>> BARS = new SparseArray<>();
    private final Activity mActivity;
    private final RelativeLayout mRoot;
    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;
    private final TextView mCapsule;
    private H5SdkInstance mH5SdkInstance;
    private int mBgColor = Color.WHITE;
    /**
     * Set when setNavBarLeftItem gets non-empty text; the left button then calls the page's
     * navBarLeftClick handler instead of navigating back.
     */
    private boolean mLeftIsItem;

    public H5TitleBar(Activity activity) {
        mActivity = activity;
        mRoot = new RelativeLayout(activity);
        mRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipTopx(activity, 45)));
        mRoot.setBackgroundColor(mBgColor);
        mLeft = item(RelativeLayout.ALIGN_PARENT_START, "‹");
        mLeft.setTextSize(22);
        mTitle = item(RelativeLayout.CENTER_IN_PARENT, "");
        mTitle.setTextSize(17);
        mCapsule = item(RelativeLayout.ALIGN_PARENT_END, "✕");
        mCapsule.setVisibility(View.GONE);
        // Added after mCapsule, so both start pinned to the parent's end edge; showCapsuleButton
        // later moves mRight to the capsule's start.
        mRight = item(RelativeLayout.ALIGN_PARENT_END, "");
        mLeft.setOnClickListener(v -> {
            if (mLeftIsItem) {
                callPage("navBarLeftClick");
            } else {
                // With no instance, no web view or no history, the left button closes the
                // Activity.
                YdWebView web = mH5SdkInstance == null ? null : mH5SdkInstance.getWebView();
                if (web != null && web.canGoBack()) {
                    web.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
        mRight.setOnClickListener(v -> callPage("navBarRightClick"));
        mCapsule.setOnClickListener(v -> mActivity.finish());
        BARS.put(activity.hashCode(), new WeakReference<>(this));
    }

    /** 页面对应的标题栏 */
    public static H5TitleBar get(int activityHash) {
        WeakReference<H5TitleBar> ref = BARS.get(activityHash);
        return ref == null ? null : ref.get();
    }

    /**
     * Each view is full height, as wide as its text, has 12 dp side padding and is added to mRoot
     * in call order.
     */
    private TextView item(int rule, String text) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dipTopx(mActivity, 12);
        tv.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        mRoot.addView(tv, lp);
        return tv;
    }

    /**
     * Does nothing until setH5SdkInstance supplies an instance with a web view; the handler gets
     * no data and no response callback.
     */
    private void callPage(String handler) {
        if (mH5SdkInstance != null && mH5SdkInstance.getWebView() != null) {
            mH5SdkInstance.getWebView().callHandler(handler, null, null);
        }
    }

    /** 放进页面的 ActionBar；没有 ActionBar 时插在内容视图最上方 */
    public void addToActionBar() {
        ActionBar actionBar = mActivity instanceof AppCompatActivity ? ((AppCompatActivity) mActivity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(mRoot, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        // Without an AppCompat ActionBar the bar becomes the first child of the content view's
        // first child, only when that child is a LinearLayout as InnerCustomerUi builds; otherwise
        // it is not shown.
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof LinearLayout) {
            ((LinearLayout) content.getChildAt(0)).addView(mRoot, 0);
        }
    }

    public void setH5SdkInstance(H5SdkInstance h5SdkInstance) {
        mH5SdkInstance = h5SdkInstance;
    }

    public int getActionBgColor() {
        return mBgColor;
    }

    public View getTitleRootView() {
        return mRoot;
    }

    /** status 为 1 时隐藏，0 时显示 */
    public void hiddenActionBar(int pageKey, int status, boolean animate) {
        ActionBar actionBar = mActivity instanceof AppCompatActivity ? ((AppCompatActivity) mActivity).getSupportActionBar() : null;
        if (actionBar != null) {
            // Any status other than 1, not only 0, shows the ActionBar and the bar.
            if (status == 1) actionBar.hide(); else actionBar.show();
        }
        mRoot.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
    }

    public void showCapsuleButton(boolean show) {
        mCapsule.setVisibility(show ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRight.getLayoutParams();
        // The rule being replaced is removed first so mRight never holds both ALIGN_PARENT_END and
        // START_OF; each show gives the capsule a fresh id for START_OF to point at.
        lp.removeRule(show ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.START_OF);
        if (show) {
            mCapsule.setId(View.generateViewId());
            lp.addRule(RelativeLayout.START_OF, mCapsule.getId());
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        mRight.setLayoutParams(lp);
    }

    public void setActionBarBackground(String color) {
        // An unparsable or empty colour keeps the previous one, which getActionBgColor then
        // reports.
        mBgColor = ColorUtil.safeParseColor(color, mBgColor);
        mRoot.setBackgroundColor(mBgColor);
    }

    /** base64 图片（可带 data: 前缀） */
    public void setLeftIcon(String base64) {
        try {
            // Text up to the first comma is treated as a data-URI header and dropped, so
            // "data:image/png;base64,<payload>" decodes only the payload.
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // An undecodable image keeps the current arrow or text; invalid base64 or a null
            // argument throws and is only printed.
            if (bitmap == null) return;
            BitmapDrawable icon = new BitmapDrawable(mActivity.getResources(), bitmap);
            mLeft.setText("");
            mLeft.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNavBarLeftItem(int pageKey, String text) {
        // Null or empty text restores the back arrow and the back-navigation click.
        mLeftIsItem = !TextUtils.isEmpty(text);
        mLeft.setText(mLeftIsItem ? text : "‹");
    }

    public void setNavBarTitle(int pageKey, String title) {
        mTitle.setText(title);
    }

    public void setNavBarRightItem(int pageKey, String text) {
        mRight.setText(text);
    }
}
