/*
 * Uploads the device login record for one-key login. getData reads the device id and the stored
 * login token, then sends them with the user id and login header. On a result it first writes the
 * token and device id to the local database through DbUtils, and only then calls the inherited
 * success handler. The call runs on the IO scheduler and callbacks arrive on the main thread.
 */
package com.prisalin.ydbox.common.http.request;

import android.content.Context;

import com.prisalin.ydbox.common.db.DbUtils;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 一键登录
 *
 * deviceId	设备id
 * userId	用户id
 *
 */
public class UploadOneKeyLoginInfoRequest extends BaseNetHolder {

    public UploadOneKeyLoginInfoRequest(ApiAppNetListener listener) {
        super(listener);
    }

    /**
     * Convenience overload that takes the user id from AccountManager at call time.
     */
    public void getData(Context context) {
        getData(context, AccountManager.getInstance().getUserId());
    }

    public void getData(Context context, String userId) {
        String deviceId = SystemUtils.getDeviceId(context);
        // The token is read once and captured, so the database update on success stores the same
        // token that was sent.
        String token = SpUtils.getInstance("LOGIN").getString("loginToken");
        HttpApp.instance().createServiceFrom()
                .uploadOneKeyLoginInfo(LTUtils.loginhead(), token, "ydtb.ydtb.login.saveDeviceLoginInfo", userId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> o) {
                        try {
                            // The database update runs first; if it throws, success is skipped and
                            // the listener gets onfail instead.
                            DbUtils.update(context, token, deviceId);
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
}
