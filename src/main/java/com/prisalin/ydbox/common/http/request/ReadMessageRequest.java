/*
 * Marks a message as read on the server. getData sends the mobile number and message id through
 * the shared service and runs the call on the IO scheduler. The outcome arrives on the Android
 * main thread: a result goes to the inherited success handler, and an error is logged and passed
 * to the listener.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.utils.UtilsLog;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 阅读消息网络访问类
 *
 */
public class ReadMessageRequest extends BaseNetHolder {


    public ReadMessageRequest(ApiAppNetListener listener) {
        super(listener);
    }

    public void getData(String mobileNo, int messageId) {
        HttpApp.instance().createServiceFrom()
                .readMessage("ydtb.ydtb.msg.readMessage", mobileNo, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseResult<Object> o) {
                        success(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is logged with its stack trace and also handed to
                        // onfail; in this class the first argument to onfail is always null.
                        UtilsLog.e(e.getMessage(), e);
                        listener.onfail(null, e.getMessage());
                    }
                });
    }

}
