/*
 * Issues two HTTP calls, and each one's result state is posted to its own LiveData through
 * HttpTransformer. Every subscription is added to the inherited mDisposable so it can be disposed
 * with the view model.
 */
package com.prisalin.ydbox.function.home.activity;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.disposables.Disposable;

/**
 * 该类已弃用
 */
@Deprecated
public class MainViewModel extends BaseViewModel {
    /**
     * Receives the states of the self portrait request.
     */
    MutableLiveData<HttpState<Object>> mGetSelfPortraitLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mPushComfirm = new MutableLiveData<>();


    /**
     * Requests the self portrait for mobileNo; the call runs only after subscribe, and its states
     * reach mGetSelfPortraitLiveData.
     */
    void selfPortrait(String mobileNo) {
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .getSelfPortrait("ydtb.ydtb.resource.getSlefPortrait", mobileNo)
                .compose(new HttpTransformer<>(mGetSelfPortraitLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * accept and accessToken are sent unchanged; the result goes to mPushComfirm.
     */
    void pushComfirm(String verifyCode, boolean accept, String accessToken) {
        // Sends LTUtils.loginhead() with the verify code; unlike selfPortrait, this call carries
        // that login value.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .idaasPushConfirm(LTUtils.loginhead(), "ydtb.ydtb.idaas.pushConfirm", verifyCode, accept, accessToken)
                .compose(new HttpTransformer<>(mPushComfirm))
                .subscribe();
        mDisposable.add(disposable);
    }

}
