/*
 * Shows a web page in a full-size web view inside a navigation-bar activity. createLaunchIntent
 * packs the URL, the isAction flag, the options map and the close-action choice into Intent
 * extras. initView creates the web view and, when the close action is Close, makes the nav close
 * button finish the activity. initLogic then reads the extras and starts the load through H5Page.
 * Lifecycle, activity-result and permission callbacks are forwarded to that H5Page, and the back
 * key steps back through web history before leaving the activity.
 */
package com.prisalin.ydbox.function.h5.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.android.nav.ui.NavViewController;
import com.prisalin.hybrid.callback.H5LoadCallback;
import com.prisalin.hybrid.extend.H5Page;
import com.prisalin.hybrid.utils.SerializableMap;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydx5webview.jsbridge.YdWebView;
import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView;

import java.util.HashMap;
import java.util.Map;

public class H5NavActivity extends BaseNavActivity implements H5LoadCallback {

    public static final String RIGHT_ACTION_ID = "rightActionId";
    /**
     * Options handed to H5Page for the load; it stays an empty map unless the Intent carries an
     * "options" wrapper whose map is non-null.
     */
    public Map<String, Object> optionsMap = new HashMap<>();

    public String url = null;
    private boolean isAction = false;

    /**
     * Set only through the onLoad callback from H5Page, not from the Intent extras.
     */
    protected String reallyLoadUrl;

    @Override
    public void initListener() {

    }

    /**
     * 布局文件id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_nav;
    }

    @Override
    public void initView() {
        // The container must be found before addWebView, which adds the new web view to it.
        flContainer = findViewById(R.id.fl_web_container);
        addWebView();


        NavViewController navViewController = mNavInjector.getNavViewController();
        // An Intent without this extra reads as -1, and so does one holding Home (0); in both
        // cases no callback is set, and only Close (1) installs finish-on-click.
        if (navViewController != null
                && getIntent() != null
                && getIntent().getIntExtra(RIGHT_ACTION_ID, -1) == CloseAction.Close) {
            navViewController.setCloseClickCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, H5NavActivity.class);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    private FrameLayout flContainer;
    private H5Page mH5Page;

    private void addWebView() {
        mH5Page = new H5Page();
        mYdWebView = (YdWebView) mH5Page.createWebView(this, null);
        DefaultView.ProgressBarView defaultView = new DefaultView.ProgressBarView();
        mYdWebView.setProgressBarView(defaultView, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mYdWebView.setLayoutParams(layoutParams);
        flContainer.addView(mYdWebView);
    }

    private YdWebView mYdWebView;

    @Override
    public void initLogic() {
        // Extras are read first because the load uses url, isAction and optionsMap, and H5Page
        // gets its create callback before the load starts.
        getWebArgs();
        mH5Page.onActivityCreate();
        loadH5ByDirectPush(isAction);
    }

    public void loadH5ByDirectPush(boolean isAction) {
        mH5Page.loadH5ByDirectPush(url, isAction, optionsMap, this);
    }

    /**
     * Each extra is applied only if present, so missing extras keep the defaults: url null,
     * isAction false, optionsMap empty.
     */
    private void getWebArgs() {
        if (getIntent().hasExtra("h5Url")) {
            url = getIntent().getStringExtra("h5Url");
        }
        if (getIntent().hasExtra("isAction")) {
            isAction = getIntent().getBooleanExtra("isAction", false);
        }
        if (getIntent().hasExtra("options")) {
            SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("options");
            if (map != null && map.getMap() != null) {
                optionsMap = map.getMap();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers callbacks that arrive while mH5Page has not been created yet.
        if (mH5Page != null) {
            mH5Page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mH5Page != null) {
            mH5Page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mH5Page != null) {
            mH5Page.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mH5Page != null) {
            mH5Page.onActivityResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mH5Page != null) {
            mH5Page.onActivityStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mH5Page != null) {
            mH5Page.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {

        // H5Page is torn down before super.onDestroy, while the activity is still valid.
        if (mH5Page != null) {
            mH5Page.onActivityDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // For example, after two in-page navigations the first two back presses go back in web
        // history, and the third closes the activity.
        if (mYdWebView != null && mYdWebView.canGoBack()) {
            mYdWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static void launchH5Activity(Context context, String url, boolean isAction, HashMap<String, Object> options,
                                        @CloseAction int rightActionId) {
        context.startActivity(createLaunchIntent(context, url, isAction, options, rightActionId));
    }

    /**
     * The options map is wrapped in SerializableMap to travel as an Intent extra; a null map
     * yields a wrapper with a null map, which getWebArgs ignores.
     */
    public static Intent createLaunchIntent(Context context, String url, boolean isAction, HashMap<String, Object> options,
                                            @CloseAction int rightActionId) {
        Intent intent = new Intent(context, H5NavActivity.class);
        intent.putExtra("h5Url", url);
        intent.putExtra("isAction", isAction);
        intent.putExtra(RIGHT_ACTION_ID, rightActionId);
        SerializableMap map = new SerializableMap();
        map.setMap(options);
        intent.putExtra("options", map);
        return intent;
    }

    @Override
    public void onLoad(String loadUrl) {
        reallyLoadUrl = loadUrl;
    }
}
