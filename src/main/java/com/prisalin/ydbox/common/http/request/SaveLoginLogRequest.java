/*
 * Sends a login-log record to the server. getData pairs the current user id from AccountManager
 * with the caller's list, adds the login header from LTUtils, and runs the request on the IO
 * scheduler. It reports back on the main thread through the inherited success handler or the
 * listener's onfail.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 保存用户登录信息网络访问类
 *
 */
public class SaveLoginLogRequest extends BaseNetHolder {

    public SaveLoginLogRequest(ApiAppNetListener listener) {
        super(listener);
    }

    public void getData(List<String> list) {
        // The user id is read once, when getData is called, not when the response arrives.
        String userId = AccountManager.getInstance().getUserId();
        HttpApp.instance().createServiceFrom()
                .saveLoginLog(LTUtils.loginhead(), "ydtb.ydtb.login.changeUserIdSaveLoginLog", userId, list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> o) {
                        // An exception thrown while handling the result becomes an onfail call
                        // carrying its message, so it does not escape the observer.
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
