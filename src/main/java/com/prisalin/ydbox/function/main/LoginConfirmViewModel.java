/*
 * Holds the QR web-login requests and the login-log request for the confirm screen. Each method
 * sends one request through HttpApp, and HttpTransformer writes its states into the matching
 * LiveData. The activity observes that LiveData, and the disposable joins mDisposable. The methods
 * differ in the identity they send: the scan, verify and cancel calls use getLocalMobileNo and
 * AccountManager.getUserId. The special-account check and the log call use the multiple-accounts
 * user id with getMobileNo.
 */
package com.prisalin.ydbox.function.main;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.DateUtils;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.disposables.Disposable;

public class LoginConfirmViewModel extends BaseViewModel {
    /**
     * Each request has its own LiveData, so an observer can tell which call a state belongs to.
     * Package access lets the activity in this package observe them directly.
     */
    MutableLiveData<HttpState<Object>> mQrScanLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mWebLoginLiveData = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> mWebLoginCancelLiveData = new MutableLiveData<>();

    /**
     * 检查是否特殊账户
     */
    MutableLiveData<HttpState<Object>> mCheckSpecailAccount = new MutableLiveData<>();

    /**
     * Reports the scan with the local mobile number and user id; results go to mQrScanLiveData.
     */
    void casQrScanData(String qrScanString) {
        Disposable disposable = HttpApp.instance().createServiceFrom().webScan(LTUtils.loginhead(), "ydtb.ydtb.caslogin.casQRScanScanedV2", qrScanString,
                UserManager.getInstance().getLocalMobileNo(), AccountManager.getInstance().getUserId())
                .compose(new HttpTransformer<>(mQrScanLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * Sends the same arguments as casQrScanData under the verify method. LoginConfirmActivity
     * finishes with RESULT_OK on its SUCCESS.
     */
    void webLogin(String qrScanString) {
        Disposable disposable = HttpApp.instance().createServiceFrom().webLogin(LTUtils.loginhead(), "ydtb.ydtb.caslogin.casQRScanVerifyedV2", qrScanString,
                UserManager.getInstance().getLocalMobileNo(), AccountManager.getInstance().getUserId())
                .compose(new HttpTransformer<>(mWebLoginLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * Sends only the QR string, with no mobile number or user id.
     */
    void webLoginCancel(String qrScanString) {
        Disposable disposable = HttpApp.instance().createServiceFrom().webLoginCancel(LTUtils.loginhead(), "ydtb.ydtb.caslogin.casQRScanCancel", qrScanString)
                .compose(new HttpTransformer<>(mWebLoginCancelLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * Unlike the other calls it passes no LTUtils.loginhead() header. It takes the user id from
     * getMultipleAccounts() and the mobile number from getMobileNo().
     */
    void checkSpecailAccount() {
        Disposable disposable = HttpApp.instance().createServiceFrom().checkSpecailAccount("ydtb.ydtb.user.checkSpecialAccount",
                AccountManager.getInstance().getMultipleAccounts().getUserId(), UserManager.getInstance().getMobileNo())
                .compose(new HttpTransformer<>(mCheckSpecailAccount))
                .subscribe();
        mDisposable.add(disposable);
    }

    //idaas 登入日志记录

    public MutableLiveData<HttpState<Object>> mIdaasScanLoginLog = new MutableLiveData<>();

    /**
     * Callers pass the scanned QR string as scanRequest. They pass an empty string, the SDK result
     * or an error text as scanResponse. Each entry is stamped with the current time from DateUtils.
     */
    public void idaasScanLoginLog(String scanRequest,String scanResponse){
        String currentTime = DateUtils.getCurrentTime();
        // Every call sends a new request and adds its disposable. A single IDaaS confirm in the
        // activity makes at least two such calls.
        Disposable disposable = HttpApp.instance().createServiceFrom().idaasScanLoginLog(LTUtils.loginhead(), "ydtb.ydtb.idaas.scanLoginLog", AccountManager.getInstance()
                .getMultipleAccounts().getUserId(), UserManager.getInstance().getMobileNo(), scanRequest, scanResponse,currentTime)
                .compose(new HttpTransformer<>(mIdaasScanLoginLog))
                .subscribe();
        mDisposable.add(disposable);
    }
}
