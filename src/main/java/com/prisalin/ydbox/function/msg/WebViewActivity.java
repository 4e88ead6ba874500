/*
 * Shows a web page in a YdWebView created by H5Page. initView builds the view and adds it to
 * flContainer. initLogic then loads the URL from the launching intent's "url" extra, with a
 * userInfo header built from the signed-in account. A custom WebChromeClient copies page titles
 * into the title bar, opens new-window requests in the same view, shows JS alerts as dialogs and
 * moves fullscreen video into csl_fullScreenView. It also starts an image picker for uploads,
 * whose result comes back through mUploadFile in onActivityResult. Lifecycle, result and
 * permission callbacks are forwarded to mH5Page, which is set only in addWebView, so they rely on
 * initView having run first.
 */
package com.prisalin.ydbox.function.msg;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.prisalin.hybrid.extend.H5Page;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydx5webview.jsbridge.YdWebView;
import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseNavActivity {

    /**
     * Null until addWebView runs; onBackPressed checks for null, but cl_closed does not.
     */
    private YdWebView webView;
    private H5Page mH5Page;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.fl_web_container)
    FrameLayout flContainer;
    @BindView(R.id.csl_fullScreenView)
    ConstraintLayout csl_fullScreenView;
    /**
     * Ties the picker started in openFileChooser to its result in onActivityResult.
     */
    private static final int REQUEST_UPLOAD_FILE_CODE = 2;
    /**
     * The page's pending upload callback: set when the picker opens and cleared once a value, or
     * null, is handed back.
     */
    ValueCallback<Uri> mUploadFile;
    /**
     * Compared with resultCode; 0 equals Activity.RESULT_CANCELED, so a cancelled picker delivers
     * null to the page.
     */
    private static final int FINISH_ACTIVITY = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        addWebView();
        // Runs after addWebView, because mH5Page is created there.
        mH5Page.onActivityCreate();

    }

    private void addWebView() {
        mH5Page = new H5Page();
        // The cast throws ClassCastException if H5Page returns any other WebView type.
        webView = (YdWebView) mH5Page.createWebView(WebViewActivity.this, null);
        webView.setProgressBarView(new DefaultView.ProgressBarView(), this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        // flContainer must already be bound, or this throws a NullPointerException.
        flContainer.addView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            //声明变量
            FrameLayout videoViewContainer;
            // Together with isVideoFullscreen, holds the video view and its callback between
            // onShowCustomView and onHideCustomView.
            IX5WebChromeClient.CustomViewCallback videoViewCallback;
            boolean isVideoFullscreen;
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }

            // Hands the current view to the transport so a link meant for a new window opens in
            // place; returning true reports the request as handled.
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // 新窗口直接交给当前WebView
                WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
                wvt.setWebView(webView);
                resultMsg.sendToTarget();
                return true;
            }

            //播放视频
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                UtilsLog.e("播放视频");
                // Only FrameLayout custom views are shown; any other view is ignored and
                // isVideoFullscreen stays false, so a later hide does nothing.
                if (view instanceof FrameLayout && null != csl_fullScreenView) {

                    //竖屏时解除方向锁定
                    if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                        // Unlocking orientation lets the device rotate to landscape, which
                        // onConfigurationChanged turns into fullscreen window flags.
                        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                    //将布局添加进去
                    videoViewContainer = (FrameLayout) view;
                    videoViewCallback = callback;
                    csl_fullScreenView.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    //显示
                    csl_fullScreenView.setVisibility(View.VISIBLE);

                    //标记为全屏状态
                    isVideoFullscreen = true;
                }
            }




            //播放后视频退出
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onHideCustomView() {
                UtilsLog.e("视频退出");
                // Skips the teardown unless a video was actually shown, so a hide without a prior
                // show has no effect.
                if (isVideoFullscreen && null != csl_fullScreenView) {


                    if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                    csl_fullScreenView.setVisibility(View.INVISIBLE);
                    csl_fullScreenView.removeView(videoViewContainer);
                    // The callback is told only when its class name lacks ".chromium."; the state
                    // below is reset either way.
                    if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                        videoViewCallback.onCustomViewHidden();
                    }
                    isVideoFullscreen = false;
                    videoViewContainer = null;
                    videoViewCallback = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // The dialog settles the alert in one of two ways: the button confirms it, and
                // back or an outside tap cancels it. Returning true tells the engine the alert is
                // handled here.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.show();
                return true;
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                UtilsLog.e( "");
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                UtilsLog.e( "");
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                UtilsLog.e( "");
                mUploadFile = uploadFile;
                // Opens the picker from createCameraIntent and waits for onActivityResult under
                // REQUEST_UPLOAD_FILE_CODE.
                startActivityForResult(createCameraIntent(), REQUEST_UPLOAD_FILE_CODE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reports progress to the instrumentation before the default handling runs.
                X5WebViewInstrumentation.setProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT; no camera capture is requested.
     */
    final Intent createCameraIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initLogic() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobileNo ", UserManager.getInstance().getMobileNo());  // 登陆账号
        jsonObject.put("userId ", AccountManager.getInstance().getMultipleAccounts().getUserId());  // 拓展属性
        jsonObject.put("orgName ", AccountManager.getInstance().getMultipleAccounts().getOrgName());  // 拓展属性
        jsonObject.put("orgTypeName ", AccountManager.getInstance().getMultipleAccounts().getOrgTypeName());  // 拓展属性

        Map<String,String> map = new HashMap<>();
        // The whole JSON object travels as one string under the "userInfo" header.
        map.put( "userInfo",jsonObject.toJSONString());
        YdWebView ydWebView = webView;
        String loadUrl = getIntent().getStringExtra("url");
        // instanceof Object holds for any non-null reference, so a created webView always loads
        // through WebViewInstrumentation.
        if (ydWebView instanceof Object){
            WebViewInstrumentation.loadUrl(ydWebView, loadUrl,map);
        }else {
            ydWebView.loadUrl(loadUrl,map);
        }
        // Passes the same URL and header map to the analytics helper after the load call.
        SensorsDataAutoTrackHelper.loadUrl2(ydWebView, loadUrl,map);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps the two flags so only one applies at a time. For example, turning to landscape
        // clears FLAG_FORCE_NOT_FULLSCREEN and sets FLAG_FULLSCREEN, and turning back to portrait
        // reverses this.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                //横屏时全屏显示
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            break;
            default:
                break;
        }

    }
    @Override
    public void onBackPressed() {
        // Back first walks the page history; the activity closes only when no history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // The trace calls bracket both super.onStart and the H5Page start, so both fall inside the
        // measured span.
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        mH5Page.onActivityStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        mH5Page.onActivityResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // H5Page is torn down before the activity's own destroy runs.
        mH5Page.onActivityDestroy();
        super.onDestroy();
    }


    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e( "回退");
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @OnClick(R.id.tv_right)
    void tv_right(View view) {
        UtilsLog.e( "关闭");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result reaches H5Page first; only the upload request code is handled below.
        mH5Page.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        // For example, RESULT_OK with data delivers the picked Uri, RESULT_OK without data
        // delivers null, and result 0 also delivers null. Any other resultCode leaves mUploadFile
        // pending.
        if (requestCode == REQUEST_UPLOAD_FILE_CODE && resultCode == RESULT_OK) {
            // No pending page callback, so there is nothing to answer.
            if (null == mUploadFile) return;
            uri = intent == null ? null : intent.getData();
            if (uri != null) {
                mUploadFile.onReceiveValue(uri);
                mUploadFile = null;
            } else {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            }

        } else if (requestCode == REQUEST_UPLOAD_FILE_CODE && resultCode == FINISH_ACTIVITY) {
            if (null == mUploadFile) return;
            mUploadFile.onReceiveValue(null);
            mUploadFile = null;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so H5Page can finish any permission request it started.
        mH5Page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
