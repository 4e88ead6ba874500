/*
 * Holds the two network calls of the face step and a LiveData for each: selfPortrait fetches the
 * stored portrait for a phone number and registerSuccess reports a finished registration with
 * device details. Each request's states reach its LiveData through the HttpTransformer built from
 * it, where FaceActivity observes them, and each subscription joins the inherited mDisposable.
 */
package com.prisalin.ydbox.function.register;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;

import io.reactivex.disposables.Disposable;

public class FaceViewModel extends BaseViewModel {
    /**
     * Package-private so FaceActivity can observe them directly.
     */
    MutableLiveData<HttpState<Object>> mGetSelfPortraitLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mRegisterSuccessLiveData = new MutableLiveData<>();

    /**
     * 获取用户自拍照片
     *
     * @param phone
     */
    void selfPortrait(String phone) {
        Disposable subscribe = HttpApp.instance()
                .createServiceFrom()
                .getSelfPortrait("ydtb.ydtb.resource.getSlefPortrait", phone)
                .compose(new HttpTransformer<>(mGetSelfPortraitLiveData))
                .subscribe();
        // Added to the inherited mDisposable so this request can be disposed along with the
        // others.
        mDisposable.add(subscribe);
    }

    /**
     * 上报 注册成功
     *
     * @param mobileNo
     */
    void registerSuccess(String mobileNo, Context context) {
        Disposable subscribe = HttpApp.instance()
                .createServiceFrom()
                .registerSuccess(LTUtils.loginhead(), "ydtb.ydtb.register.registerSuccessV3", mobileNo, SystemUtils.getDeviceId(context), SystemUtils.getDeviceModel())
                .compose(new HttpTransformer<>(mRegisterSuccessLiveData))
                .subscribe();
        mDisposable.add(subscribe);
    }
}
