/*
 * Requests SDK authorization for an app. getData builds a JSON payload with getJsonObject,
 * encrypts its text with the caller's DES key, and posts it with the app id and login header. The
 * call runs on the IO scheduler and its callbacks run on the main thread. getJsonObject adds the
 * current time, package, MD5, user id, local mobile number and device id, so the payload changes
 * with the clock.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.des.DESUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * SDK授权网络访问类
 */
public class SdkAuthRequest extends BaseNetHolder {

    public SdkAuthRequest(ApiAppNetListener listener) {
        super(listener);
    }

    public void getData(String appId, String desKey, String appPackage, String appMd5, String userId) {
        JSONObject jsonObject = getJsonObject(appId, appPackage, appMd5, userId);
        // desKey is used only for this encryption; appId is sent both inside the encrypted payload
        // and as a separate plain argument.
        String data = DESUtil.encryptWithURLEncoder(desKey, jsonObject.toString());
        HttpApp.instance().createServiceFrom().authorization(LTUtils.loginhead(), appId, "ydtb.ydtb.sdk.auth.usr", data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> o) {
                        try {
                            // A failure while handling the result is reported through onfail with
                            // its message rather than escaping the observer.
                            success(o);
                        } catch (Exception e) {
                            listener.onfail(null, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        UtilsLog.e(e.getMessage(), e);
                        listener.onfail(null, e.getMessage());
                    }
                });
    }

    protected JSONObject getJsonObject(String appId, String appPackage, String appMd5, String userId) {
        JSONObject jsonObject = new JSONObject();
        // Any exception while filling the object is only logged, and the method still returns the
        // object with whatever keys were added before the failure.
        try {
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("appId", appId);
            jsonObject.put("appPackage", appPackage);
            // appType and sourceType are put as the string "1", not as numbers.
            jsonObject.put("appType", "1");
            jsonObject.put("appMD5", appMd5);
            jsonObject.put("mobileNo", UserManager.getInstance().getLocalMobileNo());
            jsonObject.put("userId", userId);
            jsonObject.put("sourceType", "1");
            jsonObject.put("deviceId", SystemUtils.getDeviceId(App.app));
            UtilsLog.e("userId : " + userId);
        } catch (Exception e) {
            UtilsLog.e(e.getMessage(), e);
        }
        UtilsLog.i(jsonObject.toString());
        return jsonObject;
    }
}
