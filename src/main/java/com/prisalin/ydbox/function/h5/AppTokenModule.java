/*
 * Fetches a temporary applet token on behalf of the web page. The TempTokenRepository callback
 * either completes the JS handler with the token marked as coming from ydbox or, on any non-zero
 * code, shows a login-failure toast and closes the hosting Activity without completing the
 * handler.
 */
package com.prisalin.ydbox.function.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.function.user.repository.IResultCallback;
import com.prisalin.ydbox.function.user.repository.TempTokenRepository;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

public class AppTokenModule extends BaseH5Module {

    @JavascriptInterface
    public void appToken(Object data, YdCompletionHandler<JSONObject> completionHandler) {
        TempTokenRepository.getAppletToken((IResultCallback<JSONObject>) result -> {
            int code = result.getIntValue("code");
            JSONObject jsonObj = result.getJSONObject("data");
            // Stays empty when the response has no data object, so a zero code without data still
            // completes with an empty token.
            String token = "";
            if (jsonObj != null) {
                token = jsonObj.getString("token");
            }

            if (code == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", token);
                jsonObject.put("from", "ydbox");
                completionHandler.complete(jsonObject);
            } else {
                ToastUtils.showShortToast(getContext(), "账号登录失败");
                if (getH5SdkInstance().getContext() instanceof Activity) {
                    ((Activity) getH5SdkInstance().getContext()).finish();
                }
            }
        });
    }


}
