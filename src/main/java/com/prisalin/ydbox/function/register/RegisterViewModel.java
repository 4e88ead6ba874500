/*
 * Starts the register and login network requests: SMS code, phone login, code checks, account name
 * and past ID. Each request method sends its call through HttpTransformer, which is bound to one
 * LiveData field, and subscribes with no callbacks, so the UI sees results only by observing that
 * field. The disposable from each request goes into the inherited mDisposable. The requests share
 * no other state, so they can be called in any order, and calling one again posts its new states
 * to the same LiveData.
 */
package com.prisalin.ydbox.function.register;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.igexin.sdk.PushManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.net.NetUtils;
import com.prisalin.ydbox.function.register.bean.TokenBean;

import io.reactivex.disposables.Disposable;

public class RegisterViewModel extends BaseViewModel
{

    // 注册
    MutableLiveData<HttpState<Object>> mSendSmsLiveData = new MutableLiveData<>();
    // 登录
    MutableLiveData<HttpState<Object>> mLoginVerifyPhoneLiveData = new MutableLiveData<>();
    /**
     * Typed as TokenBean so observers get the token from a successful code check, while the other
     * fields carry plain Object results.
     */
    MutableLiveData<HttpState<TokenBean>> mVerifySmsLiveData = new MutableLiveData<>();
    // 登录验证码
    MutableLiveData<HttpState<Object>> mLoginVerifyCodeLiveData = new MutableLiveData<>();
    // 账号设置
    MutableLiveData<HttpState<Object>> mAccountLiveData = new MutableLiveData<>();
    // 获取曾经设置过的ID
    MutableLiveData<HttpState<Object>> mAccountPaseIdData = new MutableLiveData<>();

    // 注册发送短信验证码
    void sendSms(String phone)
    {
        // Builds a not-logged-in header from the phone, passes the named service method and the
        // phone, and sends every state of the call to mSendSmsLiveData.
        Disposable disposable = HttpApp.instance().createServiceFrom().setSmsCode(LTUtils.getUnLoginhead(phone), "ydtb.ydtb.register.sendVerificationCodeV2", phone).compose(new HttpTransformer<>(mSendSmsLiveData)).subscribe();
        // The disposable is kept in the base class container rather than dropped, so the
        // subscription stays tracked.
        mDisposable.add(disposable);
    }

    // 登录
    void loginVerifyPhone(String phone)
    {
        Disposable disposable = HttpApp.instance().createServiceFrom().login(LTUtils.getUnLoginhead(phone), "ydtb.ydtb.login.mobileNoV4", phone).compose(new HttpTransformer<>(mLoginVerifyPhoneLiveData)).subscribe();
        mDisposable.add(disposable);
    }

    // 验证验证码
    void verifySms(String phone, String code)
    {
        // Unlike the other phone-based calls, this one sends no getUnLoginhead header and passes
        // only the method name, phone and code.
        Disposable disposable = HttpApp.instance().createServiceFrom().verifySmsCode("ydtb.ydtb.register.chkVerificationCode", phone, code).compose(new HttpTransformer<>(mVerifySmsLiveData)).subscribe();
        mDisposable.add(disposable);
    }


    // 登录 注册 账号验证码

    void loginVerifySmsCode(String phone, String code, Context context)
    {

        // Location values are read from the "location_prisalin" preferences. The longitude key is
        // spelled "longtitude" and has to match the key used when it was stored.
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        // Device and network facts are read each time this method runs, so every login check
        // reports the current IP, device ID and model.
        String localIpAddress = NetUtils.getLocalIpAddress();
        String deviceId = SystemUtils.getDeviceId(context);
        String deviceModel = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");
        // The push client ID from PushManager is sent with the login so the server gets this
        // install's push identity.
        String cid = PushManager.getInstance().getClientid(App.app);
        Disposable disposable = HttpApp.instance().createServiceFrom().loginCheckCode(LTUtils.getUnLoginhead(phone), "ydtb.ydtb.login.chkLoginVerificationCodeV4", true,
                phone, code, city, localIpAddress, deviceId, deviceModel, latitude, longitude, cityCode,cid).compose(new HttpTransformer<>(mLoginVerifyCodeLiveData)).subscribe();
        mDisposable.add(disposable);
    }

    // 设置账号
    void settingAccount(String phone, String account)
    {
        // Authenticates with ActionConstant.REGISTER_TOKEN instead of a phone header, and sends
        // the phone together with the chosen account name.
        Disposable disposable = HttpApp.instance().createServiceFrom().userAccount("ydtb.ydtb.register.regUniformName", ActionConstant.REGISTER_TOKEN, phone, account).compose(new HttpTransformer<>(mAccountLiveData)).subscribe();
        mDisposable.add(disposable);
    }

    //获取过去账户ID
    void getPastUserId(String cardNo)
    {
        // cardNo is passed on as received, and SettingCountActivity may send null when its extras
        // lack CARD_NO.
        Disposable disposable = HttpApp.instance().createServiceFrom().getPastUserIdInfo("ydtb.ydtb.register.getMagicBoxId", ActionConstant.REGISTER_TOKEN,cardNo).compose(new HttpTransformer<>(mAccountPaseIdData)).subscribe();
        mDisposable.add(disposable);
    }


}
