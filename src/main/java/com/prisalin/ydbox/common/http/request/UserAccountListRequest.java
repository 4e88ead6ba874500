/*
 * Fetches the account list for a mobile number. getData sends the number with the login header,
 * ActionConstant.LOGIN_TOKEN and the fixed arguments 1 and 20, and runs the call on the IO
 * scheduler. The result is delivered on the main thread to the inherited success handler, and both
 * errors and handler exceptions become onfail calls. getJsonObject builds a JSON map of app
 * fields, the stored login token and the local mobile number.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 获取用户账号列表
 */
public class UserAccountListRequest extends BaseNetHolder {

    public UserAccountListRequest(ApiAppNetListener listener) {
        super(listener);
    }

    public void getData(String mobileNo) {

        // The token argument is the constant from ActionConstant, not the token stored under LOGIN
        // in SpUtils that getJsonObject reads.
        HttpApp.instance().createServiceFrom()
                .accountsListAll(LTUtils.loginhead(), "ydtb.ydtb.login.multipleAccountsMsgV4"
                        , mobileNo,
                        ActionConstant.LOGIN_TOKEN, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> o) {
                        try {
                            // Exceptions from the result handler become onfail calls carrying
                            // their message.
                            success(o);
                        } catch (Exception e) {
                            listener.onfail(null, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onfail(null, e.getMessage());
                    }
                });
    }

    protected JSONObject getJsonObject(String appId, String appPackage, String appMd5) {
        JSONObject jsonObject = new JSONObject();
        // All puts share one try, so a failure logs the error and returns the object holding only
        // the keys added so far; the timestamp makes the content change with the clock.
        try {
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("appId", appId);
            jsonObject.put("appPackage", appPackage);
            jsonObject.put("appType", "1");
            jsonObject.put("appMD5", appMd5);
            jsonObject.put("loginToken", SpUtils.getInstance("LOGIN").getString("loginToken"));
            jsonObject.put("mobileNo", UserManager.getInstance().getLocalMobileNo());
            jsonObject.put("sourceType", "1");
        } catch (Exception e) {
            UtilsLog.e(e.getMessage(), e);
        }
        return jsonObject;
    }
}
