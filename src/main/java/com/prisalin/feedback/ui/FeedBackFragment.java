/*
 * Hosts a web view created in code inside the layout's container, loads the page address passed in
 * its arguments, and exposes the caller's parameters, merged with the SDK's appId, appKey and app
 * name, to the page as a JSON string named navigatorInfo. onViewCreated fixes the order: the back
 * handler is registered, the container is found, the web view and its H5 instance are built, the
 * bridge is attached and only then is the page loaded, so the interface is present for that page.
 * Lifecycle and permission callbacks are forwarded to the H5 instance, and back presses walk the
 * web view's history before the activity sees them. The other overrides wrap the base calls in
 * tracing and analytics hooks.
 */
package com.prisalin.feedback.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.prisalin.feedback.FeedBackSDK;
import com.prisalin.feedback.R;
import com.prisalin.feedback.bridge.NavigatorInfoInterface;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.H5SdkInstance;
import com.prisalin.ydx5webview.jsbridge.YdH5SdkManager;
import com.prisalin.ydx5webview.jsbridge.YdWebView;

import java.util.HashMap;

/**
 * 反馈页面 H5 加载容器
 */
public class FeedBackFragment extends Fragment {
  private YdWebView mYdWebView;
  private FrameLayout fl_container;
  private H5SdkInstance h5SdkInstance;

  private HashMap<String, String> dataMap;
  private String url;

  //H5 参数固定key
  private static final String PARAM_APP_NAME = "appName";
  private static final String PARAM_APP_ID = "appId";
  private static final String PARAM_APP_KEY = "appKey";

  public FeedBackFragment() {}

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Tracing hooks surround the inflation; the layout supplies fl_container, which addWebView
    // fills.
    ActivityInfo.startTraceFragment(getClass().getName());
    View view = !(inflater instanceof LayoutInflater)
        ? inflater.inflate(R.layout.feedback_fragment_view, container, false)
        : XMLParseInstrumentation.inflate(inflater, R.layout.feedback_fragment_view, container, false);
    ActivityInfo.endTraceFragment(getClass().getName());
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registered with the view lifecycle owner, so the callback is removed when the view is
    // destroyed.
    injectBackPress();
    initView(view);
    addWebView();
    // Must come before loadPage, because a JavaScript interface is only visible to pages loaded
    // after it is added.
    addBridge();
    getArgs();
    loadPage();
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  /**
   * Without arguments url stays null and loadPage only logs.
   */
  private void getArgs() {
    if (getArguments() != null) {
      url = getArguments().getString(FeedBackSDK.URL_KEY);
    }
  }

  /**
   * An empty address leaves the web view blank; nothing here closes the fragment.
   */
  private void loadPage() {
    if (TextUtils.isEmpty(url)) {
      LogUtils.getInstance().e(FeedBackSDK.TAG, "WebActivity url 为空 页面关闭");
    } else {
      mYdWebView.loadUrl(url);
      // The analytics hook is told about the same address that was loaded.
      SensorsDataAutoTrackHelper.loadUrl2(mYdWebView,url);
    }
  }

  /** 添加js 交互 途径 */
  private void addBridge() {
    if (getArguments() != null) {
      dataMap = (HashMap<String, String>) getArguments().getSerializable(FeedBackSDK.DATA);
    } else {
      dataMap = new HashMap<String, String>();
    }
    // 外部未传入参数时使用空的参数表
    if (dataMap == null) {
      dataMap = new HashMap<String, String>();
    }
    // appId and appKey always overwrite caller values, while appName is filled in only when absent
    // or empty; e.g. {"appName":""} gets the SDK's app name, but {"appName":"X"} is kept.
    dataMap.put(PARAM_APP_ID, FeedBackSDK.getInstance().getAppId());
    dataMap.put(PARAM_APP_KEY, FeedBackSDK.getInstance().getAppKey());
    if (dataMap.containsKey(PARAM_APP_NAME)) {
      if (TextUtils.isEmpty(dataMap.get(PARAM_APP_NAME))) {
        dataMap.put(PARAM_APP_NAME, FeedBackSDK.getInstance().getAppName());
      }
    } else {
      dataMap.put(PARAM_APP_NAME, FeedBackSDK.getInstance().getAppName());
    }
    // Serialized once here, so later changes to the map never reach the page.
    String jsonStr = FastJsonInstrumentation.toJSONString(dataMap);
    mYdWebView.addJavascriptInterface(
        new NavigatorInfoInterface(jsonStr),
        "navigatorInfo");
  }

  private void addWebView() {
    // Built with the activity as context; onDestroy later points the H5 instance at the
    // application context instead.
    mYdWebView = new YdWebView(requireActivity());
    mYdWebView.setProgressBarView(new WebProgressBar(),requireActivity());
    FrameLayout.LayoutParams flParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    fl_container.addView(mYdWebView, flParams);
    h5SdkInstance = new H5SdkInstance(requireActivity());
    mYdWebView.setH5SdkInstance(h5SdkInstance);

    // Told of creation right away, since this fragment's onCreate does not forward it.
    h5SdkInstance.onActivityCreate();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The instance is null until onViewCreated has built it, so results arriving earlier are not
    // forwarded.
    if (h5SdkInstance != null) {
      h5SdkInstance.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (h5SdkInstance != null) {
      h5SdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onStart() {
    ActivityInfo.startOnStartFragment(getActivity(),this);
    super.onStart();
    if (h5SdkInstance != null) {
      h5SdkInstance.onActivityStart();
    }
    ActivityInfo.endOnStartFragment(getActivity(),this);
  }

  @Override
  public void onResume() {
    ActivityInfo.startOnResumeFragment(getActivity(),this);
    super.onResume();
    if (h5SdkInstance != null) {
      h5SdkInstance.onActivityResume();
    }
    FragmentTrackHelper.trackFragmentResume(this);
    ActivityInfo.endOnResumeFragment(getActivity(),this);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (h5SdkInstance != null) {
      h5SdkInstance.onActivityStop();
    }
  }

  @Override
  public void onPause() {
    ActivityInfo.startOnPauseFragment(getActivity(),this);
    super.onPause();
    if (h5SdkInstance != null) {
      h5SdkInstance.onActivityPause();
    }
    FragmentTrackHelper.trackFragmentPause(this);
    ActivityInfo.endOnPauseFragment(getActivity(),this);
  }

  @Override
  public void onDestroy() {
    // The web view is cleared and detached first, then the cache entry for this fragment's
    // hashCode is removed, and last the H5 instance is destroyed and moved to the application
    // context so it stops referring to the activity.
    onReleaseWebview();
    YdH5SdkManager.getInstance().removePageCache(this.hashCode());
    if (h5SdkInstance != null) {
      h5SdkInstance.onActivityDestroy();
      h5SdkInstance.setContext(requireContext().getApplicationContext());
    }
    super.onDestroy();
  }

  /**
   * Loads an empty address and stops loading before clearing the cache, then detaches the view;
   * the cast needs the view to still have a parent.
   */
  private void onReleaseWebview() {
    if (mYdWebView != null) {
      mYdWebView.clearHistory();
      mYdWebView.loadUrl("");
      SensorsDataAutoTrackHelper.loadUrl2(mYdWebView,"");
      mYdWebView.stopLoading();
      mYdWebView.clearCache(true);
      ((ViewGroup) mYdWebView.getParent()).removeView(mYdWebView);
    }
  }

  /** 注入生命周期 回退按钮回调 */
  private void injectBackPress() {
    requireActivity()
        .getOnBackPressedDispatcher()
        .addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                  @Override
                  public void handleOnBackPressed() {
                    // With no history left the callback disables itself, so the activity's own
                    // back handling takes this same press.
                    if (!onBackPress()) {
                      // 禁用后恢复Activity生命周期回调
                      setEnabled(false);
                      requireActivity().onBackPressed();
                    }
                  }
                });
  }

  /** 处理返回按钮逻辑 WebView 回退栈 */
  public boolean onBackPress() {
    // A hidden fragment never consumes back presses, even if its web view has history.
    if (!isHidden()) {
      if (mYdWebView != null && mYdWebView.canGoBack()) {
        mYdWebView.goBack();
        return true;
      }
    }
    return false;
  }

  /**
   * Lets a host check the web view's history without navigating.
   */
  public boolean canGoBack() {
    return mYdWebView != null && mYdWebView.canGoBack();
  }


  private void initView(View rootView) {
    fl_container = rootView.findViewById(R.id.fl_container);

  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startCreateFragment(getActivity(),this);
    super.onCreate(savedInstanceState);
    ActivityInfo.endCreateFragment(getActivity(),this);
  }
  @Override
  public void onHiddenChanged(boolean hidden) {
    ActivityInfo.startOnHiddenChanged(getActivity(),this,hidden);
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    ActivityInfo.startUserVisibleHint(getActivity(),this,isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    ActivityInfo.endUserVisibleHint(getActivity(),this,isVisibleToUser);
  }
}
