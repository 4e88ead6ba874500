/*
 * Default views for the H5 page host; its nested progress bar is a thin horizontal bar across the
 * full width that hides itself once progress reaches 100.
 */
package com.prisalin.ydx5webview.jsbridge.defalult;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 默认视图
 */
public class DefaultView {

    /**
     * 页面加载进度条：顶部细条，加载完成后隐藏
     */
    public static class ProgressBarView {
        /**
         * Null until createView runs, so setProgress does nothing before then.
         */
        protected View mView;

        public View createView(Context context) {
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            // Height is 3 dp in pixels; for example, 3 × density 2.0 gives 6 px.
            bar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (3 * context.getResources().getDisplayMetrics().density)));
            mView = bar;
            return mView;
        }

        public void setProgress(int progress) {
            if (mView instanceof ProgressBar) {
                ((ProgressBar) mView).setProgress(progress);
            }
            if (mView != null) {
                // A value of 100 or more hides the bar, and any later value below 100 shows it
                // again.
                mView.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }
        }

        public View getView() {
            return mView;
        }
    }
}
