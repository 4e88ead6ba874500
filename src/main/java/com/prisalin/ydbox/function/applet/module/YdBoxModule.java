/*
 * Exposes app navigation to uni-app scripts. Each method either builds an Intent from the SDK
 * instance's context and starts a screen, or sends the current task to the background. The
 * feedback and report lists share one helper and differ only in the duration type string passed to
 * it. Methods marked uiThread = true run on the main thread; the rest run off it.
 */
package com.prisalin.ydbox.function.applet.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.android.nav.NavComponent;
import com.prisalin.android.nav.performance.PerformanceActivity;
import com.prisalin.android.nav.ui.FeedbackNavActivity;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.function.h5.H5NavHandler;
import com.prisalin.ydbox.function.h5.ui.H5NavActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class YdBoxModule extends UniModule {

    public static final String MODULE_NAME = "YdBoxModule";

    /**
     * 跳转反馈列表
     *
     * @param options 参数信息
     */
    @UniJSMethod(uiThread = true)
    public void startFeedback(JSONObject options) {
        Log.e(MODULE_NAME, "startFeedback api invoked " + options);
        // Duration type "0" selects the feedback list; startReport passes "1" to the same helper.
        startFeedbackReport(options, "0");
    }

    /**
     * Copies the option values into the map FeedbackNavActivity expects. userId is stored twice,
     * under userId and workerId, and any missing key becomes a null map value.
     */
    private void startFeedbackReport(JSONObject options, String durationType) {
        String userId = options.getString("userId");
        String userName = options.getString("userName");
        String phoneNumber = options.getString("phoneNumber");
        String appName = options.getString("appName");

        Context context = mUniSDKInstance.getContext();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phoneNumber", phoneNumber);
        params.put("name", userName);
        params.put("workerId", userId);
        params.put("appName", appName);

        Intent intent = FeedbackNavActivity.Companion.createIntent(context, durationType, params);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 跳转上报日志列表
     *
     * @param options 参数信息
     */
    @UniJSMethod(uiThread = true)
    public void startReport(JSONObject options) {
        Log.e(MODULE_NAME, "startReport api invoked " + options);
        startFeedbackReport(options, "1");
    }

    /**
     * 开启巨省分中心拨测页面
     *
     * @param options 参数信息
     */
    @UniJSMethod(uiThread = true)
    public void startDifference(JSONObject options) {
        Log.e(MODULE_NAME, "startDifference api invoked " + options);
        String userId = options.getString("userId");
        String userName = options.getString("userName");
        // userId and userName are passed as read, so either is null when its key is absent.
        Intent intent = NavComponent.createDifferenceIntent(mUniSDKInstance.getContext(), userId, userName);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = false)
    public void startFeedbackSearch() {
        Intent intent = NavComponent.createSearchIntent(mUniSDKInstance.getContext());
        mUniSDKInstance.getContext().startActivity(intent);
    }


    @UniJSMethod(uiThread = false)
    public void startPerformance() {
        Intent intent = new Intent(mUniSDKInstance.getContext(), PerformanceActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = false)
    public void openWebWithNav(JSONObject options) {
        try {
            // Any exception from parsing the options or launching is printed and swallowed, so the
            // script gets no error back.
            H5NavHandler.handleFromJson(mUniSDKInstance.getContext(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = false)
    public void openWallet(JSONObject options) {
        // The options are ignored; the target URL comes only from the WALLET_URL config entry.
        String walletUrl = Config.getConfig("WALLET_URL");
        H5NavActivity.launchH5Activity(mUniSDKInstance.getContext(), walletUrl, false, null, 1);

    }

    @UniJSMethod(uiThread = false)
    public void toDesktop() {
        try {
            // The cast requires the instance context to be an Activity. Any failure, such as a
            // ClassCastException, is rethrown unchecked.
            Activity currentActivity = (Activity) mUniSDKInstance.getContext();
            // moveTaskToBack(true) moves the whole task behind others even when this activity is
            // not the task's root.
            currentActivity.moveTaskToBack(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
