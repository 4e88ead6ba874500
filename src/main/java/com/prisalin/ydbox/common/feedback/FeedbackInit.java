/*
 * Connects the app to the feedback SDK singleton: init passes it the application, two Config
 * values and the debug-environment flag, and the start methods open feedback screens with the
 * current account's user id, phone number and name. startFeedBackFromUni builds the same map but
 * asks the SDK for an Intent and launches it in a uni mini-program task.
 */
package com.prisalin.ydbox.common.feedback;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.prisalin.feedback.FeedBackSDK;
import com.prisalin.tinyappsdk.util.AppUtil;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.EnvUtil;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.HashMap;

/**
 * Describe: 意见反馈初始化
 */
public class FeedbackInit {

    public static void init(Application application) {
        FeedBackSDK.getInstance().init(application, Config.getConfig("WT_APP_ID"), Config.getConfig("WT_APP_KEY"), EnvUtil.isDebugEnv());
    }

    /**
     * 反馈启动
     *
     * @param context
     */
    public static void startFeedBack(Context context) {
        FeedBackSDK.getInstance().startFeedBack(context, getParams());
    }

    /**
     * 启动临时上传
     *
     * @param context
     */
    public static void startReport(Context context) {
        FeedBackSDK.getInstance().startTempUpload(context, getParams());
    }

    /**
     * userId and workerId carry the same value; only phoneNumber is guarded against null, and a
     * null account record would throw here.
     */
    private static HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getMultipleAccounts().getUserId());
        params.put("phoneNumber", getMobileNo());
        params.put("name", AccountManager.getInstance().getMultipleAccounts().getEmpName());
        params.put("workerId", AccountManager.getInstance().getMultipleAccounts().getUserId());
        return params;
    }

    private static String getMobileNo() {
        String s = UserManager.getInstance().getLocalMobilNotArea();
        return s == null ? "" : s;
    }

    /**
     * 反馈启动
     *
     * @param appId uni小程序appId
     */
    public static void startFeedBackFromUni(String appId) {
        Application appContext = AppUtil.getAppContext();
        // Duplicates getParams, so a change to one map must be mirrored in the other.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getMultipleAccounts().getUserId());
        params.put("phoneNumber", getMobileNo());
        params.put("name", AccountManager.getInstance().getMultipleAccounts().getEmpName());
        params.put("workerId", AccountManager.getInstance().getMultipleAccounts().getUserId());
        Intent feedIntent = FeedBackSDK.getInstance().provideIntent(appContext, "0", params);
        // No Context is passed in, so the intent is built from AppUtil's application context and
        // started in the task of the mini-program given by appId.
        DCUniMPSDK.getInstance().startActivityForUniMPTask(appId, feedIntent);
    }
}
