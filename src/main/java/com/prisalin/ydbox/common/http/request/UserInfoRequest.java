/*
 * Loads user information for a mobile number. getData sends it with the login header on the IO
 * scheduler. On the main thread it passes the result to the inherited success handler or reports
 * failure through the listener's onfail, with a null first argument.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取用户信息
 */
public class UserInfoRequest extends BaseNetHolder {
    public UserInfoRequest(ApiAppNetListener listener) {
        super(listener);
    }

    public void getData(String mobileNo) {
        HttpApp.instance().createServiceFrom()
                .userInfo(LTUtils.loginhead(), "ydtb.ydtb.login.getUserInfoV4", mobileNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<Object>>() {
                    // The Disposable is not stored, so this class cannot cancel the request once
                    // it is sent.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> o) {
                        // An exception thrown while handling the result is caught and reported
                        // through onfail with its message instead of escaping the observer.
                        try {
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
