/*
 * Sends the home screen's network requests for login codes, accounts, last login city, fingerprint
 * and gesture sign-in, with one LiveData per request for the fragment to observe. Each method
 * builds a call on the shared HTTP service, passes the API method name as a string, and pipes the
 * result through an HttpTransformer bound to the matching LiveData. It subscribes with no
 * callbacks, so results reach observers only through that LiveData. Every subscription is added to
 * mDisposable from BaseViewModel. The two account-list requests share one LiveData, so observers
 * see whichever answer arrives last.
 */
package com.prisalin.ydbox.function.home.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.igexin.sdk.PushManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.net.NetUtils;

import io.reactivex.disposables.Disposable;

/**
 * Holds no request state apart from the LiveData fields. Inputs such as mobile number, device id
 * and location are read fresh from UserManager, SystemUtils and SpUtils on each call.
 */
public class HomeViewModel extends BaseViewModel {

    //获取动态密码
    MutableLiveData<HttpState<Object>> mDynamicCodeLiveData = new MutableLiveData<>();
    //获取用户信息
    public MutableLiveData<HttpState<Object>> mUserInfoLiveData = new MutableLiveData<>();
    //多点用户账号列表
    public MutableLiveData<HttpState<Object>> mMultipleAccountsLiveData = new MutableLiveData<>();
    //获取上次登录的城市
    public MutableLiveData<HttpState<Object>> mGetUserLastLoginCityData = new MutableLiveData<>();
    //保存上一次登录的城市
    public MutableLiveData<HttpState<Object>> mSaveUserLastLoginCityData = new MutableLiveData<>();
    //idaas上传动态密码
    public MutableLiveData<HttpState<Object>> mIdaasPutDynamicCode = new MutableLiveData<>();
    //查询指纹登录
    public MutableLiveData<HttpState<Object>> mFingerCheckfingerfacelogin = new MutableLiveData<>();

    //设置指纹登录开启
    public MutableLiveData<HttpState<Object>> mFingerSetFingerFaceLogin = new MutableLiveData<>();

    //多点用户账号搜索列表
    public MutableLiveData<HttpState<Object>> mMultipleSearchAccountsLiveData = new MutableLiveData<>();


    //校验是否能注册
    public MutableLiveData<HttpState<Object>> mCheckCanRegisterLiveData = new MutableLiveData<>();

    /***查询手势登录是否设置**/
    public MutableLiveData<HttpState<Object>> mCheckGestureSetting = new MutableLiveData<>();
    /***手势登入获取手机号***/
    public MutableLiveData<HttpState<Object>> mGestureGetMobileNoByUniformId = new MutableLiveData<>();
    /***手势密码登入***/
    public MutableLiveData<HttpState<Object>> mGestureLogin = new MutableLiveData<>();

    /**
     * 获取动态密码
     *
     */
    void dynamicCode(String loginType, String userId) {

        // dynamicCode is package-private, unlike the other request methods, so only classes in
        // this package can start it. loginType and userId are passed through unchanged.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .dynamicCode(LTUtils.loginhead(), "ydtb.ydtb.login.getDynamicCode", loginType, userId)
                .compose(new HttpTransformer<>(mDynamicCodeLiveData))
                .subscribe();
        // Adding the subscription to mDisposable is what lets the view model's container dispose
        // of it, and every request method ends with this step.
        mDisposable.add(disposable);
    }

    /**
     * 获取用户信息
     *
     * @param mobileNo
     */
    public void userInfo(String mobileNo) {

        Disposable disposable = HttpApp.instance().createServiceFrom()
                .userInfo(LTUtils.loginhead(), "ydtb.ydtb.login.getUserInfoV4", mobileNo)
                .compose(new HttpTransformer<>(mUserInfoLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 多点用户账号列表（v3）
     *
     * @param mobileNo
     */
    public void multipleAccounts(String mobileNo) {

        // Sends ActionConstant.LOGIN_TOKEN along with the mobile number and posts the result to
        // mMultipleAccountsLiveData.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .accountsList(LTUtils.loginhead(), "ydtb.ydtb.login.multipleAccountsMsgV3", mobileNo, ActionConstant.LOGIN_TOKEN)
                .compose(new HttpTransformer<>(mMultipleAccountsLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 多点用户账号列表（分页 v4）
     *
     * @param mobileNo
     */
    public void multipleAccountsBy(String mobileNo, int startPage, int pageSize) {

        // This paged version posts to the same mMultipleAccountsLiveData as multipleAccounts, so
        // observers cannot tell which call produced a result. startPage and pageSize are sent as
        // given, with no range check.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .accountsListAll(LTUtils.loginhead(), "ydtb.ydtb.login.multipleAccountsMsgV4", mobileNo, ActionConstant.LOGIN_TOKEN, startPage, pageSize)
                .compose(new HttpTransformer<>(mMultipleAccountsLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 获取上次登录的城市
     *
     * @param mobileNo
     */
    public void getUserLastLoginCity(String mobileNo) {

        // This call and saveUserLastLoginCity are the only requests here sent without a login
        // header of either kind.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .getUserLastLoginCity("ydtb.ydtb.login.getUserLastLoginCityV2", mobileNo)
                .compose(new HttpTransformer<>(mGetUserLastLoginCityData))
                .subscribe();
        mDisposable.add(disposable);
    }

    //ip	登录设备IP
    //Id	登录设备Id
    //name	登录设备信息
    //cityCode	城市code
    //city	城市名称
    //latitude	设备纬度
    //longitude	设备经度
    public void saveUserLastLoginCity(String mobileNo, String city) {
        // Device details are gathered at call time, so each save reports the current IP and model.
        String ip = NetUtils.getLocalIpAddress();
        // This device id carries a "ydmh" prefix, while the fingerprint and gesture requests below
        // send SystemUtils.getDeviceId unprefixed. Changing either form changes what the server
        // receives.
        String deviceId = "ydmh" + SystemUtils.getDeviceId(App.getContext());
        String name = SystemUtils.getDeviceModel();
        // Latitude and longitude are read from the "location_prisalin" prefs as stored, using the
        // same keys as gestureCheckCodeAndPhoneLogin.
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");

        // The city comes from the caller here, whereas gestureCheckCodeAndPhoneLogin reads it from
        // the stored location prefs.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .saveUserLastLoginCity("ydtb.ydtb.login.saveUserLastLoginCity", mobileNo, city, ip, deviceId, name, latitude, longitude)
                .compose(new HttpTransformer<>(mSaveUserLastLoginCityData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 上传用推送 id 加密的动态码
     *
     * @param otpCode
     */
    public void idaasPutDynamicCode(String otpCode) {
        // getUserId is called directly on the result of getMultipleAccounts(), so AccountManager
        // must already hold an account when this runs.
        String mobile = UserManager.getInstance().getLocalMobileNo();
        String userId = AccountManager.getInstance().getMultipleAccounts().getUserId();
        // The code encrypted with the push id is sent in the dynamic-code field.
        String encryptedCode = LTUtils.getEncryptResWhitherPushId(otpCode);
        // The header comes from loginhead, and the code field carries encryptedCode, not the plain
        // otpCode.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .idaasPutDynamicCode(LTUtils.loginhead(), "ydtb.ydtb.idaas.putDynamicCodeV2", userId, mobile, encryptedCode)
                .compose(new HttpTransformer<>(mIdaasPutDynamicCode))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 查询指纹登录是否开启
     */
    public void finger_checkfingerfacelogin(Activity context) {
        String mobile = UserManager.getInstance().getLocalMobileNo();
        // The Activity is used only to read the device id.
        String deviceId = SystemUtils.getDeviceId(context);
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .finger_checkfingerfacelogin(LTUtils.loginhead(), "ydtb.ydtb.login.checkFingerFaceLogin", mobile, deviceId)
                .compose(new HttpTransformer<>(mFingerCheckfingerfacelogin))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 设置指纹登录开启
     */
    public void finger_setFingerFaceLogin(int status) {
        // status is forwarded unchanged with the stored mobile number, and no device id is sent,
        // unlike the check request.
        String mobile = UserManager.getInstance().getLocalMobileNo();
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .finger_setFingerFaceLogin(LTUtils.loginhead(), "ydtb.ydtb.login.setFingerFaceLogin", mobile, status)
                .compose(new HttpTransformer<>(mFingerSetFingerFaceLogin))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 多点用户账号搜索列表
     *
     * @param mobileNo
     */
    public void multipleAccountsBySearch(String mobileNo, String userLike, int startPage, int pageSize) {

        // Posts to mMultipleSearchAccountsLiveData, which is separate from the plain account list,
        // so search results do not overwrite it.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .accountsListBySearch(LTUtils.loginhead(), "ydtb.ydtb.user.getByMobileAndUserLike", mobileNo, ActionConstant.LOGIN_TOKEN, userLike, startPage, pageSize)
                .compose(new HttpTransformer<>(mMultipleSearchAccountsLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 判断用户当前输入的手机号是否能注册
     *
     * @param mobileNo
     */
    public void checkCanRegisterRequest(String mobileNo) {
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .checkCanRegister(LTUtils.loginhead(), "ydtb.ydtb.register.checkMobileNoCanRegister", mobileNo)
                .compose(new HttpTransformer<>(mCheckCanRegisterLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 判断用户当前是否设置手势密码
     */
    public void checkGesTureIsSetting(Activity context) {
        String mobile = UserManager.getInstance().getLocalMobileNo();
        String deviceId = SystemUtils.getDeviceId(context);
        // Reuses the finger_checkfingerfacelogin service method with the gesture API name. It
        // differs from the fingerprint check only in that string and in the LiveData it posts to.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .finger_checkfingerfacelogin(LTUtils.loginhead(), "ydtb.ydtb.login.checkGestureLogin", mobile, deviceId)
                .compose(new HttpTransformer<>(mCheckGestureSetting))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 手势密码登入：通过本地保存的 uniformId 获得登入的手机号
     */
    public void gestureGetUniformId() {
        String uniformId = SpUtils.getGestureUniFormId();
        String encryptUniformId = LTUtils.getContentEncrypByKey(uniformId);
        // The header is built by getUnLoginhead from the stored uniformId instead of loginhead.
        // The body carries the same id after LTUtils.getContentEncrypByKey has encrypted it.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .getMobNumByGestureUniformId(LTUtils.getUnLoginhead(uniformId), "ydtb.ydtb.login.getMobileNoByUniformIdV3", encryptUniformId)
                .compose(new HttpTransformer<>(mGestureGetMobileNoByUniformId))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 手势密码登入
     *
     * @param uniformId
     * @param pwd
     * @param context
     */
    public void gestureCheckCodeAndPhoneLogin(String uniformId, String pwd, Context context) {
        // City, coordinates and city code all come from the "location_prisalin" prefs as stored,
        // and nothing here checks whether they are empty.
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        String ip = NetUtils.getLocalIpAddress();
        String deviceId = SystemUtils.getDeviceId(context);
        String name = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");
        String currentLockVersionName = SpUtils.getLockString();
        UtilsLog.i(" 指纹登入 ： " + deviceId);
        // The push client id is read from PushManager with the application instance each time this
        // runs.
        String pushId = PushManager.getInstance().getClientid(App.app);
        // The third argument is the literal true. uniformId goes both into the header via
        // getUnLoginhead and into the body, and pwd is sent as received.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .gestureLogin(LTUtils.getUnLoginhead(uniformId), "ydtb.ydtb.login.gestureLogin", true, uniformId, pwd, city, ip,
                        deviceId, name, latitude, longitude, cityCode, pushId, currentLockVersionName)
                .compose(new HttpTransformer<>(mGestureLogin))
                .subscribe();

        mDisposable.add(disposable);
    }
}
