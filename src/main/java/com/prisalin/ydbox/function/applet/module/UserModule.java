/*
 * Bridges user-identity requests from uni-app scripts to CommandDispatcher. Each method forwards
 * its options as a JSON string under a fixed command name. When the dispatcher replies, the reply
 * string is parsed into a JSONObject and handed to the script's callback. userId and phoneNumber
 * capture their callback in the lambda. login instead keeps it in a field so it can be dropped
 * when the activity is destroyed.
 */
package com.prisalin.ydbox.function.applet.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisalin.tinyappsdk.ipc.CommandDispatcher;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 用户信息桥接模块
 */

public class UserModule extends UniModule {

    public static final String API_NAME_GET_USER_ID = "getUserId";
    public static final String API_NAME_LOGIN = "login";
    public static final String API_NAME_GET_PHONE = "getPhoneNumber";

    private static final String TAG = "UserModule";

    /**
     * Holds only the latest login callback. A second login before the first reply overwrites it,
     * so both replies go to the newer callback.
     */
    private UniJSCallback loginCallback;

    @UniJSMethod(uiThread = false)
    public void login(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "login api invoked " + options);
        loginCallback = callback;
        loginMainProcess(options);
    }

    @UniJSMethod(uiThread = false)
    public void userId(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "getUserId api invoked " + options);
        CommandDispatcher.INSTANCE.executeCommand(API_NAME_GET_USER_ID, options.toJSONString(), s -> {
            Log.e(TAG, "getUserId command result " + s);
            callback.invoke(JSON.parseObject(s));
        });
    }

    @UniJSMethod(uiThread = false)
    public void phoneNumber(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "getPhoneNumber api invoked " + options);
        CommandDispatcher.INSTANCE.executeCommand(API_NAME_GET_PHONE, options.toJSONString(), s -> {
            Log.e(TAG, "getPhoneNumber command result " + s);
            callback.invoke(JSON.parseObject(s));
        });
    }

    private void loginMainProcess(JSONObject params) {
        CommandDispatcher.INSTANCE.executeCommand(API_NAME_LOGIN, params.toJSONString(), s -> {
            Log.e(TAG, "login command result " + s);
            // The field is read once so the check and the call use the same value. After
            // onActivityDestroy it is null, and the reply is only logged.
            UniJSCallback callback = loginCallback;
            if (callback != null) {
                callback.invoke(JSON.parseObject(s));
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        loginCallback = null;
        super.onActivityDestroy();
    }


}
