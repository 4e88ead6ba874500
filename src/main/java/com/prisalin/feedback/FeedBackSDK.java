/*
 * Holds the process-wide configuration for the feedback H5 pages and turns a page type plus caller
 * parameters into an Intent, a Bundle or a fragment that loads the matching page. init must run
 * first: it stores appId and appKey, picks the development or production page addresses, reads the
 * app name, starts the web engine and registers the bridge modules, and provideIntent returns null
 * until it has succeeded. createExtras is shared by the Intent and fragment paths, so both carry
 * the page address under URL_KEY and the parameter map under DATA. The getters hand out empty
 * strings when init never stored a value.
 */
package com.prisalin.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisalin.feedback.bridge.ChooseFileModule;
import com.prisalin.feedback.bridge.H5NavigatorModule;
import com.prisalin.feedback.bridge.ReportModule;
import com.prisalin.feedback.ui.FeedBackActivity;
import com.prisalin.feedback.ui.FeedBackFragment;
import com.prisalin.feedback.utils.AppUtils;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.YdH5ModuleManager;
import com.prisalin.ydx5webview.jsbridge.YdX5Manager;

import java.util.HashMap;

/**
 * 反馈SDK 入口类
 *
 */
public class FeedBackSDK {
  public static final String TAG = "FeedBackSDK";
  /**
   * Bundle key for the caller's parameter map; FeedBackFragment reads it back with the same
   * constant.
   */
  public static final String DATA = "data";
  /**
   * Bundle key for the page address chosen by getIntentUrl.
   */
  public static final String URL_KEY = "page_url";
  private String appKey;
  private String appId;
  private String appName;

  private static final String DEV_FEEDBACK_URL =
      "http://feedback-dev.example:35529/app/#/up_feedback";
  private static final String DEV_TEMP_URL = "http://feedback-dev.example:35529/app/#/up_report";
  private static final String DEV_SELECT_URL = "http://feedback-dev.example:35529/app/#/select";
  private static final String PRO_FEEDBACK_URL = "https://feedback.example:32752/#/up_feedback";
  private static final String PRO_TEMP_URL = "https://feedback.example:32752/#/up_report";
  private static final String PRO_SElECT_URL = "https://feedback.example:32752/#/select";
  private static final String PRO_HOST_URL  = "https://feedback.example:32752";

  private static final String DEV_HOST_URL  = "http://feedback-dev.example:35529/app";
  /**
   * Page addresses read by getIntentUrl; null until init gets past its checks, and setPageUrls may
   * replace them afterwards.
   */
  private String feedBackUrl;
  private String tempUrl;
  private String selectUrl;
  private Application mApplication;
  /**
   * Set only after appId and appKey pass their checks; provideIntent refuses to build intents
   * while it is false.
   */
  private boolean initSuccess = false;

  private FeedBackSDK() {}

  /**
   * Holder idiom: the instance is created when getInstance first touches this class, once, with
   * class initialization giving thread safety.
   */
  private static class SingletonHolder {
    static final FeedBackSDK instance = new FeedBackSDK();
  }

  public static FeedBackSDK getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * The application is stored even when a check fails, but an empty appId or appKey returns before
   * the addresses, the web engine and the bridge modules are set up, leaving initSuccess false.
   */
  public void init(Application application, String appId, String appKey, boolean isDebug) {
    mApplication = application;
    if (TextUtils.isEmpty(appId)) {
      LogUtils.getInstance().e(TAG, "请传入正确的 appId");
      return;
    }
    if (TextUtils.isEmpty(appKey)) {
      LogUtils.getInstance().e(TAG, "请传入正确的 appKey");
      return;
    }
    this.appKey = appKey;
    this.appId = appId;
    if (isDebug) {
      //测试地址
      feedBackUrl = DEV_FEEDBACK_URL;
      tempUrl = DEV_TEMP_URL;
      selectUrl = DEV_SELECT_URL;
    } else {
      //正式地址
      feedBackUrl = PRO_FEEDBACK_URL;
      tempUrl = PRO_TEMP_URL;
      selectUrl = PRO_SElECT_URL;
    }
    //获取应用名称
    appName = AppUtils.getAppName(application);
    // Marked successful before the web engine starts and the three modules are registered under
    // the names given here.
    initSuccess = true;
    initX5();
    // 装载自定义的模块
    YdH5ModuleManager.getInstance()
        .registerModule(ChooseFileModule.class, "feedback_fileChooser");
    YdH5ModuleManager.getInstance()
        .registerModule(H5NavigatorModule.class, "feedback_navigator");
    YdH5ModuleManager.getInstance().registerModule(ReportModule.class, "report");
    LogUtils.getInstance().i(TAG, "AppName:" + appName + " init success");
  }

  /** 替换 init 选定的页面地址（空值保留原地址），地址来自主调的配置 */
  public void setPageUrls(String feedBackUrl, String tempUrl, String selectUrl) {
    // Calling this before init has no lasting effect, because init assigns all three addresses
    // unconditionally; each argument is applied on its own, so one address can be changed alone.
    if (!TextUtils.isEmpty(feedBackUrl)) this.feedBackUrl = feedBackUrl;
    if (!TextUtils.isEmpty(tempUrl)) this.tempUrl = tempUrl;
    if (!TextUtils.isEmpty(selectUrl)) this.selectUrl = selectUrl;
  }

  private void initX5() {
    YdX5Manager.init();
  }

  /**
   * 启动意见反馈页面
   *
   * @param context
   * @param paramsMap 携带参数
   */
  public void startFeedBack(Context context, HashMap<String, String> paramsMap) {
    // Type "0" maps to the feedback page in getIntentUrl; a null intent means init has not
    // succeeded, and nothing is started.
    Intent intent = provideIntent(context, "0", paramsMap);
    if (intent == null) {
      LogUtils.getInstance().e(TAG, "intent is null ");
      return;
    }
    context.startActivity(intent);
  }

  /** 启动临时上报页面
   *
   * @param context
   * @param paramsMap
   */
  public void startTempUpload(Context context, HashMap<String, String> paramsMap) {
    // Type "1" selects tempUrl in getIntentUrl.
    Intent intent = provideIntent(context, "1", paramsMap);
    if (intent == null) {
      LogUtils.getInstance().e(TAG, "intent is null ");
      return;
    }
    context.startActivity(intent);
  }

  /**
   * 启动选择上报页面
   * @param context
   * @param paramsMap
   */
  public void startSelectUpload(Context context, HashMap<String, String> paramsMap) {
    // Type "2" selects selectUrl in getIntentUrl.
    Intent intent = provideIntent(context, "2", paramsMap);
    if (intent == null) {
      LogUtils.getInstance().e(TAG, "intent is null ");
      return;
    }
    context.startActivity(intent);
  }

  /**
   * 提供跳转页面的intent 外部可以根据需求用intent做其它处理
   *
   * @param context
   * @param type 0意见反馈页面
   * @param paramsMap 携带参数
   * @return intent 可用来直接跳转页面
   */
  public Intent provideIntent(Context context, String type, HashMap<String, String> paramsMap) {
    // Only the Intent path checks init; createExtras and createFragment do not.
    if (!initSuccess) {
      LogUtils.getInstance().e(TAG, "init failed return ");
      return null;
    }
    Intent intent = new Intent(context, FeedBackActivity.class);
    intent.putExtras(createExtras(type, paramsMap));
    if (!(context instanceof Activity)) {
      //使用 ApplicationContext 需要设置 task 属性
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }

  /**
   * @return 返回参数bundle
   */
  public Bundle createExtras(String type, HashMap<String, String> paramsMap) {
    // Before init the address here is null; FeedBackFragment then finds it empty, logs and loads
    // nothing.
    String intentUrl = getIntentUrl(type);
    Bundle extras = new Bundle();
    // 需要打开的url
    extras.putString(FeedBackSDK.URL_KEY, intentUrl);
    // A null map is stored as null, which FeedBackFragment replaces with an empty map.
    extras.putSerializable(FeedBackSDK.DATA, paramsMap);
    return extras;
  }

  /**
   * 提供fragment实例对象 外部可通过fragment 宿主容器进行高度定义
   *
   * @return FeedBackFragment 返回fragment实例
   */
  public FeedBackFragment createFragment(String type, HashMap<String, String> paramsMap) {
    // The arguments are set before the fragment is attached, so onViewCreated can read the address
    // and the map.
    FeedBackFragment fragment = new FeedBackFragment();
    fragment.setArguments(createExtras(type, paramsMap));
    return fragment;
  }

  /**
   * Unknown types fall back to the feedback page, e.g. "3" gives feedBackUrl; a null type throws
   * NullPointerException at the first equals.
   */
  private String getIntentUrl(String type) {
    String intentUrl = "";
    if (type.equals("0")) {
      intentUrl = feedBackUrl;
    } else if (type.equals("1")) {
      intentUrl = tempUrl;
    } else if (type.equals("2")) {
      intentUrl = selectUrl;
    } else {
      intentUrl = feedBackUrl;
    }
    return intentUrl;
  }

  /**
   * Empty rather than null, so the value can go straight into the H5 parameter map.
   */
  public String getAppKey() {
    return appKey == null ? "" : appKey;
  }

  public String getAppId() {
    return appId == null ? "" : appId;
  }

  public String getAppName() {
    return appName == null ? "" : appName;
  }
}
