/*
 * Shows an HTML page in a WebView under a title chosen by an intent extra: the privacy policy or
 * the version history from the configured H5 base address, or a bundled asset copy of the policy
 * for any other value. initView looks up the views that initLogic then uses: it configures the
 * WebView through setWebViewSettings, then picks and loads the page. The close view ends the
 * activity.
 */
package com.prisalin.ydbox.function.register;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.utils.UtilsLog;

public class PrivacyAgreementActivity extends BaseActivity {
    /**
     * Extra key read by initLogic; RegisterActivity puts PRIVACY_POLICY under it, and
     * HISTORY_VERSION selects the version page.
     */
    public static final String CONTENT_TYPE = "ContentType";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String HISTORY_VERSION = "HISTORY_VERSION";
    private static final String PRIVACY_POLICY_LOCAL = "file:///android_asset/privacy_policy.html";
    /**
     * Both remote addresses are built once, when the class loads, by appending a path to the
     * BASE_URL_FOR_H5 config value.
     */
    private static final String PRIVACY_POLICY_URL = Config.getConfig("BASE_URL_FOR_H5")+"html/policy.html";
    private static final String HISTORY_VERSION_URL = Config.getConfig("BASE_URL_FOR_H5")+"html/version.html";

    private WebView mWebView;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_agreement;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.title_view);
    }

    @Override
    public void initLogic() {
        setWebViewSettings(mWebView,getApplicationContext());
        // With no extras at all the remote privacy policy is shown; with extras that lack the key,
        // getString returns null and the method returns before setting a title or loading
        // anything.
        Bundle extras = getIntent().getExtras();
        String type = "";
        if (extras != null) {
            type = extras.getString(CONTENT_TYPE);
        } else {
            type = "PRIVACY_POLICY";
        }
        if (type == null) {
            return;
        }
        switch (type) {
            case PRIVACY_POLICY:
                titleView.setText(getString(R.string.text_privacy_agreement));
                UtilsLog.e("" + PRIVACY_POLICY_URL);
                // Each branch loads the address on the WebView and then passes the same address to
                // the analytics helper's loadUrl2.
                mWebView.loadUrl(PRIVACY_POLICY_URL);
                SensorsDataAutoTrackHelper.loadUrl2(mWebView, PRIVACY_POLICY_URL);
                break;
            case HISTORY_VERSION:
                UtilsLog.e("" + HISTORY_VERSION_URL);
                titleView.setText(getString(R.string.text_history_tag));
                mWebView.loadUrl(HISTORY_VERSION_URL);
                SensorsDataAutoTrackHelper.loadUrl2(mWebView, HISTORY_VERSION_URL);
                break;
            // Any other string, including an empty one, falls back to the bundled asset copy of
            // the policy.
            default:
                titleView.setText(getString(R.string.text_privacy_agreement));
                UtilsLog.e(PRIVACY_POLICY_LOCAL);
                mWebView.loadUrl(PRIVACY_POLICY_LOCAL);
                SensorsDataAutoTrackHelper.loadUrl2(mWebView, PRIVACY_POLICY_LOCAL);
                break;
        }
    }

    @Override
    public void initListener() {

    }

    @OnClick(R.id.cl_closed)
    void cl_close(View view) {
        UtilsLog.e("关闭");
        finish();
    }


    /**
     * Does nothing for a null WebView; the context is used only to place the cache directory.
     */
    public void setWebViewSettings(WebView webView, Context context) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);

        //适配字体大小
        webSettings.setTextZoom(100);

        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setDisplayZoomControls(false); // 不显示webview缩放按钮

        // The page is laid out at its own viewport width and scaled down to fit the screen, and
        // pinch zoom stays on without the on-screen buttons.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true); // 设置定位使能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir with mode 0, the private mode, returns an app-private directory for the name
        // "appcache", creating it if needed, and its path becomes the cache path.
        String cacheDirPath = context.getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");// 移除不安全的接口调用
    }
}
