/*
 * Exposes the account and security requests used by user screens: login user info, the app
 * download URL, email and mobile-number changes with their verification codes, login history and
 * IP security status. Each public method builds its request on HttpApp's service, runs it through
 * an HttpTransformer bound to one LiveData field and adds the Disposable to the inherited
 * mDisposable. Callers therefore observe the field rather than use a return value. Seven of the
 * twelve requests also send LTUtils.loginhead(); downLoadUrl, sendEmailVeficationcCode,
 * chk_motify_mobile_verification_code, motify_mobile and loginInfoLog do not.
 */
package com.prisalin.ydbox.function.user;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.disposables.Disposable;

public class UserViewModel extends BaseViewModel {

    /**
     * Each LiveData receives the state of exactly one request method, so observers must watch the
     * field that matches the method they call.
     */
    public MutableLiveData<HttpState<Object>> mAuthenticationLiveData = new MutableLiveData<>();

    /**
     * The only field typed HttpState<String>; all the others carry Object payloads.
     */
    public MutableLiveData<HttpState<String>> mDownLoadUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> mSendEmailVeficationcCode = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> mMotifyUserEmail = new MutableLiveData<>();
    /**
     * Receives the result of motify_mobile_sms.
     */
    public MutableLiveData<HttpState<Object>> mSendMobliVeficationcCode = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> m_chk_motify_mobile_verification_code = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> m_motify_mobile = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> mLoginInfoLog = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> mSendModifyMobileSmsV2 = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> m_modifyMobileV2 = new MutableLiveData<>();
    /**
     * These two fields share their names with the last two methods; inside those methods the bare
     * name refers to the field.
     */
    public MutableLiveData<HttpState<Object>> security_complete_security_authentication = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> security_getipsecuritystatus = new MutableLiveData<>();


    @SuppressLint("CheckResult")
    public void authentication(String mobileNo) {
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .authentication(LTUtils.loginhead(), "ydtb.ydtb.login.getUserInfoV4", mobileNo)
                .compose(new HttpTransformer<>(mAuthenticationLiveData))
                .subscribe();
        // Each call adds a new disposable and nothing here cancels an earlier request, so repeated
        // calls can post several results to the same LiveData.
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void downLoadUrl() {
        // The only request with no caller-supplied parameters.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .downloadUrl("ydtb.ydtb.resource.getAppDownloadURL")
                .compose(new HttpTransformer<>(mDownLoadUrlLiveData))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void sendEmailVeficationcCode(String userEmail) {
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .send_email_vefication_code("ydtb.ydtb.user.sendEmailVeficationcCode", userEmail)
                .compose(new HttpTransformer<>(mSendEmailVeficationcCode))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void motifyUserEmail(String email, String code, String mobileNo) {
        // Nothing in this class links this to sendEmailVeficationcCode; the caller supplies the
        // code it received.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .motify_user_email(LTUtils.loginhead(), "ydtb.ydtb.user.motifyUserEmailV2", email, code, mobileNo)
                .compose(new HttpTransformer<>(mMotifyUserEmail))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void motify_mobile_sms(String newMobileNo, String oldMobileNo) {
        // The new number goes before the old one, the same order modifyMobileV2 uses.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .motify_mobile_sms(LTUtils.loginhead(), "ydtb.ydtb.user.motifyMobileSms", newMobileNo, oldMobileNo)
                .compose(new HttpTransformer<>(mSendMobliVeficationcCode))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void chk_motify_mobile_verification_code(String mobileNo, String verificationCode) {
        // Sent without the login header, unlike the requests on either side of it.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .chk_motify_mobile_verification_code("ydtb.ydtb.user.chkVerificationCode", mobileNo, verificationCode)
                .compose(new HttpTransformer<>(m_chk_motify_mobile_verification_code))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void motify_mobile(String newMobileNo, String oldMobileNo, String token) {
        // Carries a caller-supplied token in place of the login header; nothing in this class
        // produces that token.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .motify_mobile("ydtb.ydtb.user.motifyMobile", newMobileNo, oldMobileNo, token)
                .compose(new HttpTransformer<>(m_motify_mobile))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void loginInfoLog(String startTime, String endTime, String mobileNo, int pageNum, int pageSize) {
        // pageNum and pageSize are passed through as ints, unchanged.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .loginInfoLog("ydtb.ydtb.login.loginLogV2", startTime, endTime, mobileNo, pageNum, pageSize)
                .compose(new HttpTransformer<>(mLoginInfoLog))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void sendModifyMobileSmsV2(String newMobileNo, String oldMobileNo, String userId) {
        // This is the V2 counterpart of motify_mobile_sms. It also takes the user id and
        // reports into mSendModifyMobileSmsV2.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .motify_mobile_sms_V2(LTUtils.loginhead(),"ydtb.ydtb.user.modifyMobileSmsV2", newMobileNo, oldMobileNo, userId)
                .compose(new HttpTransformer<>(mSendModifyMobileSmsV2))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void modifyMobileV2(String newMobileNo, String oldMobileNo, String userId, String smsCode) {
        // newMobileNo and oldMobileNo go into the request in that order, ahead of userId, so swapping the
        // arguments changes what the server receives.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .motify_mobile_v2(LTUtils.loginhead(),"ydtb.ydtb.user.modifyMobileV2", newMobileNo,oldMobileNo, userId, smsCode)
                .compose(new HttpTransformer<>(m_modifyMobileV2))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void security_complete_security_authentication(String userId) {
        // Only the user id and the login header are sent; the outcome lands in the field of the
        // same name.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .security_complete_security_authentication(LTUtils.loginhead(),"ydtb.ydtb.security.completeSecurityAuthentication", userId)
                .compose(new HttpTransformer<>(security_complete_security_authentication))
                .subscribe();
        mDisposable.add(subscribe);
    }

    @SuppressLint("CheckResult")
    public void security_getipsecuritystatus(String userId) {
        // Same shape as the request above, reporting into its own same-named field.
        final Disposable subscribe = HttpApp.instance().createServiceFrom()
                .security_getipsecuritystatus(LTUtils.loginhead(),"ydtb.ydtb.security.getIpSecurityStatus", userId)
                .compose(new HttpTransformer<>(security_getipsecuritystatus))
                .subscribe();
        mDisposable.add(subscribe);
    }



}
