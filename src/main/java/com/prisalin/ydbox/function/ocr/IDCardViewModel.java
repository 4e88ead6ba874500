/*
 * Sends identity-image uploads and an identity verification request to the server. Each call
 * reports its HTTP state into its own LiveData, which observers watch. The three upload methods
 * use the same service call and endpoint name and differ only in the type code ("1", "2" or "3")
 * and the LiveData they feed. policeVerify uses a separate service call and endpoint. Every
 * subscription is added to the inherited mDisposable container.
 */
package com.prisalin.ydbox.function.ocr;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.disposables.Disposable;

public class IDCardViewModel extends BaseViewModel {

    /**
     * Each of these four LiveData objects receives, through HttpTransformer, the states of exactly
     * one request type, so an observer can tell the requests apart by the LiveData it listens to.
     */
    MutableLiveData<HttpState<Object>> mIdCardFaceImageLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mIdCardFaceLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mIdCardFlagLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mIdCardVerifyLiveData = new MutableLiveData<>();

    /**
     * 上传人脸
     *
     * @param data 人证合一图片
     */
    void uploadFace(String data) {
        // The login header, register token and current user id accompany the image data; the type
        // code "3" is the only request argument that differs from uploadIDCardFace ("1") and
        // uploadIDCardFlag ("2").
        Disposable uploadBookerFace = HttpApp.instance()
                .createServiceFrom()
                .uploadFace(LTUtils.loginhead(), "ydtb.ydtb.register.identityRecogniseV3", ActionConstant.REGISTER_TOKEN, "3", AccountManager.getInstance().getUserId(), data)
                .compose(new HttpTransformer<>(mIdCardFaceImageLiveData))
                .subscribe();
        // Keeping the Disposable in mDisposable ties the subscription to the base class's
        // container instead of leaving it unreferenced.
        mDisposable.add(uploadBookerFace);
    }

    /**
     * 身份识别
     *
     * @param data 人脸图片
     */
    void uploadIDCardFace(String data) {
        Disposable uploadBookerFace = HttpApp.instance()
                .createServiceFrom()
                .uploadFace(LTUtils.loginhead(), "ydtb.ydtb.register.identityRecogniseV3", ActionConstant.REGISTER_TOKEN, "1", AccountManager.getInstance().getUserId(), data)
                .compose(new HttpTransformer<>(mIdCardFaceLiveData))
                .subscribe();
        mDisposable.add(uploadBookerFace);
    }

    /**
     * 身份识别
     *
     * @param data 国徽图片
     */
    void uploadIDCardFlag(String data) {
        Disposable uploadBookerFace = HttpApp.instance()
                .createServiceFrom()
                .uploadFace(LTUtils.loginhead(), "ydtb.ydtb.register.identityRecogniseV3", ActionConstant.REGISTER_TOKEN, "2", AccountManager.getInstance().getUserId(), data)
                .compose(new HttpTransformer<>(mIdCardFlagLiveData))
                .subscribe();
        mDisposable.add(uploadBookerFace);
    }

    /**
     * 身份证验证
     *
     * @param data 人脸图片
     */
    void policeVerify(String data) {
        // Unlike the upload calls, this request carries no user id and passes a fixed false flag
        // alongside the data.
        Disposable uploadBookerFace = HttpApp.instance()
                .createServiceFrom()
                .policeVerify(LTUtils.loginhead(), "ydtb.ydtb.register.policeVerificationV2", ActionConstant.REGISTER_TOKEN, false, data)
                .compose(new HttpTransformer<>(mIdCardVerifyLiveData))
                .subscribe();
        mDisposable.add(uploadBookerFace);
    }
}
