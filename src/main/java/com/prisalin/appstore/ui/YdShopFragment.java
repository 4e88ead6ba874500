/*
 * Fragment that hosts the store's H5 module in a web view created by H5Page and placed in
 * fl_container. The page loads the first time the fragment is both resumed and not hidden, and
 * lifecycle, activity-result and permission callbacks are forwarded to H5Page. A module-state
 * message or a config fetch can report state "2" with a version other than the one in the loaded
 * URL. If that happens while the fragment is visible, an update dialog appears once per new
 * version, and accepting it reloads the module. Back presses walk the web history before reaching
 * the activity.
 */
package com.prisalin.appstore.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.prisalin.appstore.R;
import com.prisalin.configuration.ConfigCenterHelper;
import com.prisalin.h5zcache.config.H5ConfigOperate;
import com.prisalin.h5zcache.messager.MessageObserver;
import com.prisalin.h5zcache.messager.MessageObserverManager;
import com.prisalin.h5zcache.messager.MessagerModel;
import com.prisalin.hybrid.callback.H5LoadCallback;
import com.prisalin.hybrid.callback.IBeforeLoadCallback;
import com.prisalin.hybrid.extend.H5Page;
import com.prisalin.hybrid.utils.StatusBarUtil;
import com.prisalin.ydx5webview.jsbridge.YdWebView;
import com.prisalin.ydx5webview.jsbridge.callback.OnHistoryChangeListener;
import com.prisalin.ydx5webview.jsbridge.defalult.DefaultView;

import java.util.Map;

public class YdShopFragment extends Fragment implements MessageObserver {
    /**
     * 商城模块名称
     */
    public static final String MODULE_NAME = "ydkj_homepage_h5";
    /**
     * h5 页面版本参数名
     */
    public static final String VERSION_PARAM = "version";

    /**
     * Created in addWebView during onCreateView; the lifecycle overrides below dereference it, so
     * they rely on the view having been created.
     */
    private H5Page mH5Page;

    private YdWebView mYdWebView;

    private String h5Url = "";

    /**
     * Guards visibleChanged so the automatic load happens once; later loads come only from the
     * update dialog.
     */
    private boolean mFirstTime = true;

    private OnHistoryChangeListener mHistoryChangeListener;

    /**
     * h5 立即更新hint提示过的Version
     */
    private String updatedHintVersion;

    /**
     * 设置h5 历史栈 变化监听
     */
    public void setHistoryChangeListener(OnHistoryChangeListener historyChangeListener) {
        mHistoryChangeListener = historyChangeListener;
    }

    public static YdShopFragment getInstance() {
        // Returns a new fragment on every call, not a shared one.
        return new YdShopFragment();
    }

    /**
     * Used to move config handling and dialog display onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(this.getClass().getName());
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_yd_shop, container, false);

        // initView has to come first because addWebView adds the web view into fl_container.
        initView(view);

        addWebView();
        ActivityInfo.endTraceFragment(this.getClass().getName());
        return view;
    }


    /**
     * 修正状态栏高度
     *
     * @param isFix 是否 修正状态栏高度
     */
    @SuppressLint("ResourceType")
    private void fixStatusBarHeight(boolean isFix) {
        fl_container.setTag(TAG_OFFSET);
        Object status = fl_container.getTag(KEY_OFFSET);
        if (status != null && (boolean) status) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_container.getLayoutParams();
        if (isFix) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
            fl_container.setTag(KEY_OFFSET, true);
        } else {
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            fl_container.setTag(KEY_OFFSET, false);
        }
    }

    private void addWebView() {
        mH5Page = new H5Page();
        // The cast assumes H5Page hands back a YdWebView; any other view type throws
        // ClassCastException here.
        mYdWebView = (YdWebView) mH5Page.createWebView(requireActivity(), null);
        mYdWebView.setProgressBarView(new DefaultView.ProgressBarView(), requireActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mYdWebView.setLayoutParams(layoutParams);
        fl_container.addView(mYdWebView);
    }

    private static final String TAG_OFFSET = "TAG_OFFSET";
    private static final int KEY_OFFSET = -123;

    private FrameLayout fl_container;

    private void initView(View view) {
        fl_container = view.findViewById(R.id.fl_container);
    }

    /**
     * 系统返回键点击回调
     */
    public boolean onBackPress() {
        // Returns true only when the press was consumed; a hidden fragment never consumes it, even
        // if its history allows going back.
        if (!isHidden() && null != mYdWebView && mYdWebView.canGoBack()) {
            mYdWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 获取webView
     */
    public YdWebView getYdWebView() {
        return mYdWebView;
    }

    /**
     * False before the view exists, as well as when the history is empty.
     */
    public boolean canGoBack() {
        if (mYdWebView != null) {
            return mYdWebView.canGoBack();
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tied to the view lifecycle, so the callback is removed with the view. When the web view
        // cannot go back, the callback disables itself and re-dispatches through the activity so
        // the next handler or the default action runs; without disabling it, the dispatch would
        // come straight back here.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!onBackPress()) {
                    setEnabled(false);
                    requireActivity().onBackPressed();
                    setEnabled(true);
                }
            }
        });
        // Registration is paired with the removal in onDestroyView.
        MessageObserverManager.add(this);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onMessage(MessagerModel model) {
        // Only MSG_MODULE_STATE is handled, and only when its payload is a String of JSON.
        if (model.getType() != H5ConfigOperate.MSG_MODULE_STATE) {
            return;
        }
        if (model.getObject() instanceof String) {
            String config = model.getObject().toString();
            handleConfigChange(config);
        }
    }

    /**
     * 处理H5模块变化
     */
    private void handleConfigChange(String config) {
        try {
            // Expects an object with "name", "state" and "version" string fields; a parse failure
            // or an exception from a missing object ends in the catch and is only logged.
            JSONObject object = JSON.parseObject(config);
            String name = object.getString("name");
            String state = object.getString("state");
            // Example: name "ydkj_homepage_h5", state "2", version "1.2", loaded URL carrying
            // version=1.1, fragment visible, so a prompt is shown; a second message with "1.2"
            // shows nothing.
            if (MODULE_NAME.equals(name) && "2".equals(state)) {
                String newVersion = object.getString(VERSION_PARAM);
                String loadVersion = getCurrentLoadVersion();
                // No prompt when either side has no version, e.g. a loaded URL without a version
                // query parameter.
                if (newVersion != null && loadVersion != null) {
                    if (!newVersion.equals(loadVersion) && isFragmentVisible()) {
                        if (!newVersion.equals(updatedHintVersion)) {
                            // Recorded before the dialog is shown, so dismissing it with cancel
                            // still suppresses further prompts for this version.
                            updatedHintVersion = newVersion;
                            showUpdateDialog();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 应用商城有更新 提示dialog
     */
    private void showUpdateDialog() {
        // Dialog creation and show run on the main thread through mHandler, whatever thread
        // reached this method.
        mHandler.post(() -> {
            UpdateWebDialog dialog = new UpdateWebDialog();
            dialog.bindUpdateListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, YdShopFragment.class);
                    loadPage();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MethodInfo.onClickEventEnd();
                }
            });
            // The platform FragmentManager is needed because UpdateWebDialog extends the platform
            // DialogFragment, not the androidx one.
            dialog.show(requireActivity().getFragmentManager(), "store_update");
        });
    }

    /**
     * 获取当前页面加载的版本
     */
    private String getCurrentLoadVersion() {
        String url = null;
        if (mYdWebView != null) {
            // Yields the version query parameter of the current URL, or null when there is no web
            // view or no such parameter.
            url = mYdWebView.getUrl();
            Uri uri = Uri.parse(url);
            url = uri.getQueryParameter(VERSION_PARAM);
        }
        return url;
    }

    /**
     * 加载应用商城页面
     */
    final void loadPage() {
        // beforeLoad detaches the history listener so the reload reports nothing while it runs.
        // After 300 ms, onLoad clears the back history so back cannot return to pages of the old
        // version. It then reports one change with the new URL and reattaches the listener.
        mH5Page.loadDirectPushWithBefore(MODULE_NAME, true, null, new H5LoadCallback() {
                    @Override
                    public void onLoad(String url) {
                        h5Url = url;
                        getYdWebView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mYdWebView.clearHistory();
                                if (mHistoryChangeListener != null) {
                                    mHistoryChangeListener.onHistoryChanged(mYdWebView, url, false);
                                }
                                mYdWebView.setHistoryChangeListener(mHistoryChangeListener);
                            }
                        }, 300);
                    }
                }
                , new IBeforeLoadCallback() {
                    @Override
                    public void beforeLoad(String moduleName, Map<String, Object> map) {
                        // 取消代理，否则历史变化会回调
                        getYdWebView().setHistoryChangeListener(null);
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on mH5Page from onCreateView, which runs before onActivityCreated.
        mH5Page.onActivityCreate();
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        mH5Page.onActivityStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        mH5Page.onActivityResume();

        // Covers a fragment that is shown directly; onHiddenChanged covers one added hidden and
        // shown later.
        visibleChanged();
        if(!isHidden()) {
            recordVisible();
        }
        FragmentTrackHelper.trackFragmentResume(this);
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);

        visibleChanged();
        if (!isHidden()) {
            getStatusColor();
        }
        // Hiding starts an invisible period; showing ends one and may trigger a module check.
        if(hidden) {
            recordInVisible();
        } else {
            recordVisible();
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    /**
     * -1 means no pending invisible period; otherwise it holds the time when the fragment first
     * became hidden or stopped. Only the -1 test is read.
     */
    private long lastInVisibleTime = -1;
    /**
     * 记录可见
     */
    private void recordVisible() {
        // Example: on the first onResume the value is -1, so no check runs. After onStop and a
        // later onResume, the stored time triggers checkModuleUpdate and the value resets to -1.
        if(lastInVisibleTime != -1) {
            checkModuleUpdate();
            lastInVisibleTime = -1;
        }
    }

    /**
     * 检查模块更新
     */
    private void checkModuleUpdate() {
        // On success the returned config is handled like a module-state message, on the main
        // thread; a failure is ignored.
        ConfigCenterHelper.getInstance().getConfig("h5Config", new ConfigCenterHelper.ConfigListener() {
            @Override
            public void onSuccess(String config) {
                getModuleSuccess(config);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        }, "h5_app_download_state", MODULE_NAME);
    }

    /**
     * 获取模块成功,开始更新操作
     */
    private void getModuleSuccess(String config) {
        mHandler.post(() -> handleConfigChange(config));
    }

    @Override
    public void onStop() {
        super.onStop();
        mH5Page.onActivityStop();
        // Marks the fragment invisible, so returning from the background triggers a module check
        // in onResume.
        recordInVisible();
    }

    /**
     * 记录非可见时间
     */
    private void recordInVisible() {
        // Only the first transition is stored, so hiding and then stopping keeps the earlier time.
        if(lastInVisibleTime == -1) {
            lastInVisibleTime = System.currentTimeMillis();
        }
    }

    private void visibleChanged() {
        if (!isHidden() && isResumed()) {
            if (mFirstTime) {
                mFirstTime = false;
                loadPage();
            }
        }
    }

    /**
     * fragment 是否可见
     */
    public boolean isFragmentVisible() {
        // The same condition visibleChanged uses for the first load.
        return !isHidden() && isResumed();
    }

    private void setStatusBarUi(Object retValue) {
        if (retValue == null) {
            return;
        }
        try {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = JSON.parseObject(retValue.toString());
                    String bgColor = jsonObject.getString("bgColor");
                    boolean isDarkFont = jsonObject.getBoolean("isDarkFont");
                    if (!TextUtils.isEmpty(bgColor)) {
                        StatusBarUtil.setStatusUi(requireActivity(), bgColor, isDarkFont);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getStatusColor() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mH5Page.onActivityDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mH5Page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mH5Page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public H5Page getH5Page() {
        return mH5Page;
    }

    /**
     * 获取 状态栏高度
     */
    public int getStatusBarHeight() {
        // The system dimen lookup throws NotFoundException when it fails; the fallback is then 27
        // dp in pixels, e.g. 81 px at density 3.0.
        Resources resources = requireActivity().getApplicationContext().getResources();
        int result;
        try {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, resources.getDisplayMetrics());
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so no message reaches a fragment without a
        // view.
        MessageObserverManager.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The ActivityInfo start and end calls bracket each lifecycle callback for the monitoring
        // SDK and must stay paired.
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(), this);
        super.onPause();

        FragmentTrackHelper.trackFragmentPause(this);
        ActivityInfo.endOnPauseFragment(getActivity(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }
}
