/*
 * Takes the default web progress bar view and tints its progress a fixed blue.
 */
package com.prisalin.feedback.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView;

/**
 * 反馈页进度条（蓝色）
 */
public class WebProgressBar extends DefaultView.ProgressBarView {
    @Override
    public View createView(Context context) {
        // The cast below assumes the parent's view is a ProgressBar; any other view throws
        // ClassCastException.
        View view = super.createView(context);
        ((ProgressBar) view).setProgressTintList(ColorStateList.valueOf(Color.parseColor("#1677FF")));
        return view;
    }
}
