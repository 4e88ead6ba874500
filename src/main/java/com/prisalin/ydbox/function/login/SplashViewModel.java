/*
 * Sends the splash token check and reports its state through mTokenLiveData to the observing
 * activity.
 */
package com.prisalin.ydbox.function.login;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.disposables.Disposable;

public class SplashViewModel extends BaseViewModel {
    /**
     * Receives every state of the user-info request; SplashActivity reacts only to SUCCESS and
     * ERROR.
     */
    public MutableLiveData<HttpState<Object>> mTokenLiveData = new MutableLiveData<>();

    /**
     * 检测Token是否过期
     */
    public void tokenDeadline(String mobileNo) {
        // HttpTransformer pushes the request's states into mTokenLiveData. The disposable is
        // stored with the view model's other subscriptions.
        Disposable disposable = HttpApp.instance().createServiceFrom().userInfo(LTUtils.loginhead(), "ydtb.ydtb.login.getUserInfoV4", mobileNo)
                .compose(new HttpTransformer<>(mTokenLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }
}
