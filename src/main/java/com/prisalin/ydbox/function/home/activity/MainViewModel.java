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
    MutableLiveData<HttpState<Object>> mGetSelfPortraitLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mPushComfirm = new MutableLiveData<>();


    /**
     * Results go only to mGetSelfPortraitLiveData through HttpTransformer. The subscription is
     * added to mDisposable so it can be disposed with the others.
     */
    void selfPortrait(String empNo) {
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .getSelfPortrait("ydtb.ydtb.resource.getSlefPortrait", empNo)
                .compose(new HttpTransformer<>(mGetSelfPortraitLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * accept and traceIds are sent unchanged; the result goes to mPushComfirm.
     */
    void pushComfirm(String loginName, boolean accept, String traceIds) {
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .idaasPushConfirm(LTUtils.loginhead(), "ydtb.ydtb.idaas.pushConfirm", loginName, accept, traceIds)
                .compose(new HttpTransformer<>(mPushComfirm))
                .subscribe();
        mDisposable.add(disposable);
    }

}
