/*
 * Offers one shared entry point for the library. getInstance stores the application context in a
 * static field and returns a single lazily created instance, and every other method reads that
 * static context. The fluent appKey, appSecret, enterpriseId and host/setHost setters each write
 * their value to PrefsStore under a fixed key and also keep it on the instance. The login,
 * app-loading, logout and token-refresh methods each build a fresh handler from the context, their
 * arguments and the caller's service object, then start it, so getInstance must be called before
 * any of them.
 */
package com.meltera.idp4zerotrustlibrary;

import android.content.Context;

import app.handler.LoadAppAccountHandler;
import app.handler.LoadAppsHandler;
import app.handler.LogoutHandler;
import app.handler.OneTimeLoginHandler;
import app.handler.PwdLoginHandler;
import app.handler.RefreshTokenHandler;
import app.service.AppAccountService;

import util.EncryptedInfoDecoder;
import util.MapInfoStore;
import util.PrefsStore;
import util.TotpCodeGenerator;

import com.meltera.idp4zerotrustlibrary.service.LoadAppAccountService;
import com.meltera.idp4zerotrustlibrary.service.LoadAppsService;
import com.meltera.idp4zerotrustlibrary.service.OneTimeLoginService;
import com.meltera.idp4zerotrustlibrary.service.PwdLoginService;
import com.meltera.idp4zerotrustlibrary.service.RefreshUserAccessTokenService;

import org.json.JSONException;

public class CertificateLogin {
    private static final String TAG = "CertificateLogin";

    /**
     * Lazily created shared instance; it is only assigned inside the class lock in getInstance.
     */
    private static CertificateLogin mCertificateLogin;
    /**
     * Replaced on every getInstance call and read by all instance methods.
     */
    private static Context mContext;

    private String appKey;
    private String appSecret;
    private String enterpriseId;
    private String host;


    /**
     * Throws IllegalArgumentException when no context is stored; getInstance and decryptQRCode
     * call it before doing any work.
     */
    private static void errorContext() {
        if (null == mContext) {
            throw new IllegalArgumentException("certificate_login_library's context is null , please initialize CertificateLogin's context. eg:CertificateLogin.init(context)!");
        }
    }

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private CertificateLogin() {

    }
    public static CertificateLogin getInstance(Context context) {
        // Keeping the application context in the static field means an Activity passed in is not
        // retained; a null argument clears the stored context before errorContext throws.
        mContext = null == context ? null : context.getApplicationContext();
        errorContext();
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (null == mCertificateLogin) {
            synchronized (CertificateLogin.class) {
                if (null == mCertificateLogin) {
                    mCertificateLogin = new CertificateLogin();
                }
            }
        }
        // Runs on every call, not only on first creation, and is given the caller's context as
        // passed.
        MapInfoStore.saveDefaultMapInfo(context);
        return mCertificateLogin;
    }
    public CertificateLogin appKey(String appKey) {
        // Writes the value under a fixed PrefsStore key as well as to the field, then returns this
        // for chaining, e.g. getInstance(ctx).appKey(k).appSecret(s).
        PrefsStore.putValue(mContext, "app_key_jzyt_idp4_jwt_sdk", appKey);
        this.appKey = appKey;
        return this;
    }
    public CertificateLogin appSecret(String appSecret) {
        PrefsStore.putValue(mContext, "app_secret_jzyt_idp4_jwt_sdk", appSecret);
        this.appSecret = appSecret;
        return this;
    }
    public String decryptQRCode(String encryptedBase64) throws JSONException {

        // The stored context is checked first; a JSONException raised while decoding reaches the
        // caller unchanged.
        errorContext();
        return new EncryptedInfoDecoder().decryptInfo(encryptedBase64,mContext);
    }
    public CertificateLogin enterpriseId(String enterpriseId) {
        PrefsStore.putValue(mContext, "enterprise_id_jzyt_idp4_jwt_sdk", enterpriseId);
        this.enterpriseId = enterpriseId;
        return this;
    }
    //计算otp数字
    public String getOTPNumber(int timeStepSeconds,String vaultKey){
        // The empty string is the fallback: any exception from generateCode is printed and
        // discarded, so callers must treat "" as failure.
        String result="";
        // A new generator is built on each call from the given time step in seconds.
        TotpCodeGenerator totpCodeGenerator=new TotpCodeGenerator(mContext,timeStepSeconds);
        try {
            result=  totpCodeGenerator.generateCode(vaultKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public CertificateLogin host(String host) {
        // Performs the same write under the same key as setHost.
        PrefsStore.putValue(mContext, "token_server_path_jzyt_idp4_jwt_sdk", host);
        this.host = host;
        return this;
    }
    //一次性登录
    public void oneTimeLogin(String appUuid, String tokenUuid, OneTimeLoginService service) {
        // Each call makes a new handler; the service object is handed to it for the outcome.
        new OneTimeLoginHandler(mContext, appUuid, tokenUuid, service).handle();
    }

    //加载应用账号密码
    public void loadAppAccount(String accessToken, String urlPath, LoadAppAccountService service) {
        new LoadAppAccountHandler(mContext, accessToken, urlPath, service).handle();
    }
    //加载应用
    public void loadApps(String accessToken, LoadAppsService service) {
        new LoadAppsHandler(mContext, accessToken,service).handle();
    }
    //账号和密码登录
    public void pwdLogin(String account,String pwd,String subApp, PwdLoginService service) {
        // This handler is started with requestLogin rather than handle.
        new PwdLoginHandler(mContext, account, pwd,subApp, service).requestLogin();
    }
    //退出登录
    public void logout(String accessToken,String deviceId, AppAccountService service) {
        new LogoutHandler(mContext, accessToken,deviceId, service).handle();
    }

    // 刷新access_token
    public void refreshUserAccessToken(String refreshToken, RefreshUserAccessTokenService service){
        // This handler is started with refreshToken rather than handle.
        new RefreshTokenHandler(mContext,refreshToken,service).refreshToken();
    }
    public CertificateLogin setHost(String host) {
        PrefsStore.putValue(mContext, "token_server_path_jzyt_idp4_jwt_sdk", host);
        this.host = host;
        return this;
    }

}
