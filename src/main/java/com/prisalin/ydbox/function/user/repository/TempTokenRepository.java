/*
 * Fetches a token for applets for the current account and reports it as a JSON object through the
 * given callback. Success uses code 0 with data.token; failure uses code 1 with msg.
 */
package com.prisalin.ydbox.function.user.repository;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.function.applet.request.AppletTokenRequest;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

/**
 * @description:获取小程序使用的token
 */
public class TempTokenRepository {
    public static void getAppletToken(IResultCallback tempTokenCallback) {
        MultipleAccountsBean accountsBean = AccountManager.getInstance().getMultipleAccounts();
        String userId = accountsBean == null ? null : accountsBean.getUserId();
        // No account or an empty user id answers at once with code 1 and sends no request.
        if (TextUtils.isEmpty(userId)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 1);
            jsonObject.put("msg", "蓝鲸助手用户数据异常");
            tempTokenCallback.onResult(jsonObject);
            return;
        }
        // The listener turns the request's success and failure callbacks into the same JSON shape
        // that the early return uses.
        AppletTokenRequest appletTokenRequest = new AppletTokenRequest(new ApiAppNetListener<String>() {
            @Override
            public void Success(String token) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                JSONObject jsonToken = new JSONObject();
                jsonToken.put("token", token);
                jsonObject.put("data", jsonToken);
                tempTokenCallback.onResult(jsonObject);
            }

            @Override
            public void onfail(HttpResult httpResult, String errStr) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                // The request's error text is appended after the failure prefix.
                jsonObject.put("msg", "请求失败：" + errStr);
                tempTokenCallback.onResult(jsonObject);
            }
        });

        appletTokenRequest.getData(userId);
    }
}
