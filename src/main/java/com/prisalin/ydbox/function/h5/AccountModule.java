/*
 * Exposes account data and feedback screens to web pages through the JS bridge. getAccount copies
 * the current multi-account record into a JSON object and adds the local mobile number, while
 * feedback and report open the matching FeedbackInit screens with the web SDK's context. Each
 * bridge method catches its own exceptions, so a failure is printed instead of reaching the web
 * view.
 */
package com.prisalin.ydbox.function.h5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.prisalin.ydbox.common.feedback.FeedbackInit;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import org.json.JSONObject;

public class AccountModule extends BaseH5Module {
    @JavascriptInterface
    public JSONObject getAccount(Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If this returns null, the first getter throws, the exception is printed and the page
            // receives an empty object.
            MultipleAccountsBean account = AccountManager.getInstance().getMultipleAccounts();
            jsonObject.put("composeName", account.getComposeName());
            jsonObject.put("empName", account.getEmpName());
            jsonObject.put("orgCode", account.getOrgCode());
            jsonObject.put("orgName", account.getOrgName());
            jsonObject.put("orgType", account.getOrgType());
            jsonObject.put("orgTypeName", account.getOrgTypeName());
            jsonObject.put("userId", account.getUserId());
            jsonObject.put("phoneNumber", getMobileNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String getMobileNo() {
        // Null is turned into an empty string, so phoneNumber is always written as a string once
        // the account fields before it succeed.
        String mobileNo = UserManager.getInstance().getLocalMobilNotArea();
        if (mobileNo == null) {
            mobileNo = "";
        }

        return mobileNo;
    }

    /**
     * 意见反馈
     */
    @JavascriptInterface
    public void feedback(Object data) {
        try {
            startFeedBack(getH5SdkInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 风险问题上报
     */
    @JavascriptInterface
    public void report(Object data) {
        try {
            FeedbackInit.startReport(getH5SdkInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFeedBack(Context context) {
        FeedbackInit.startFeedBack(context);
    }
}
