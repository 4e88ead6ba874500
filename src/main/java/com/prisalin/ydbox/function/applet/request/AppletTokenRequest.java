/*
 * Fetches an applet token over HTTP through the shared HttpApp service and sends the outcome to
 * the ApiAppNetListener held by BaseNetHolder. A successful result goes to the inherited success
 * method. Any exception that method throws, and any network error, reaches listener.onfail with a
 * null first argument and the exception message.
 */
package com.prisalin.ydbox.function.applet.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.BaseNetHolder;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 小程序token
 */

public class AppletTokenRequest extends BaseNetHolder {

    public AppletTokenRequest(ApiAppNetListener listener) {
        super(listener);
    }

    /**
     * Requests the applet token for userId using the login header. The network call runs on the io
     * scheduler and results are delivered on the main thread.
     */
    public void getData(String userId) {
        // The login header and the fixed operation string are sent with every call, so only userId
        // varies between requests.
        HttpApp.instance().createServiceFrom()
                .appletGetToken(LTUtils.loginhead(), "ydtb.ydtb.sdk.auth.appletToken", userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseResult<String> stringBaseResult) {
                        // The catch keeps a failure while handling the result from escaping the
                        // observer; the message passed on may be null.
                        try {
                            success(stringBaseResult);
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
