/*
 * Fetches the start-up ad information and publishes the outcome through getStartingAdInfoData.
 */
package com.prisalin.ydbox.function.user;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;

import io.reactivex.disposables.Disposable;

public class AdInfoModel extends BaseViewModel {
    public MutableLiveData<HttpState<Object>> getStartingAdInfoData = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public void getStartingAdInfo() {
        // HttpTransformer writes the request's results into the LiveData, so the bare subscribe()
        // is enough; the Disposable is kept in the inherited mDisposable.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .getAdStartingAdInfo("ydtb.ydtb.ad.getStartAdInfo", "1")
                .compose(new HttpTransformer<>(getStartingAdInfoData))
                .subscribe();
        mDisposable.add(subscribe);
    }
}
