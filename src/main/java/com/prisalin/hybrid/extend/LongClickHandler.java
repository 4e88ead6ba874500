package com.prisalin.hybrid.extend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.activity.ComponentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;
import com.prisalin.ydx5webview.jsbridge.YdWebView;

/**
 * Offers a save dialog when an image in the web view is long-pressed. setWebView and setActivity
 * must be called before initLongPress.
 */
public class LongClickHandler implements View.OnLongClickListener {
    private YdWebView mWebView;
    private ComponentActivity mActivity;

    public void setWebView(YdWebView webView) {
        this.mWebView = webView;
    }

    public void setActivity(ComponentActivity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void initLongPress() {
        mWebView.setLongClickable(true);
        mWebView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        // Only image hits open the dialog and consume the press. Anything else returns false, so
        // default handling goes on.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing the item logs the image address from getExtra and reports the
                    // dialog click.
                    Log.e("H5", " 获取到的图片地址为  ：" + hitTestResult.getExtra());
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }).show();
            return true;
        }
        return false;
    }
}
