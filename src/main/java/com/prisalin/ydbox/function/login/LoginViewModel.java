/*
 * Starts the network calls of the login screen and exposes each call's outcome through its own
 * LiveData field instead of a return value. Every method builds one request on the service from
 * HttpApp, wraps it in an HttpTransformer bound to one field, subscribes, and adds the
 * subscription to the mDisposable held by BaseViewModel. Requests made before sign-in carry a
 * header from LTUtils.getUnLoginhead keyed by a number or identifier, while resetRegistration and
 * saveFaceSecurityCertificationLog use LTUtils.loginhead(). Several methods repeat one block that
 * reads city and coordinates stored under "location_prisalin", the local IP, device id and model,
 * and most also read the push client id. Apart from these fields the class keeps no state between
 * calls.
 */
package com.prisalin.ydbox.function.login;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.igexin.sdk.PushManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.base.BaseViewModel;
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

import java.util.List;

public class LoginViewModel extends BaseViewModel {

    /**
     * Each field is filled by exactly one method below, and repeated calls of that method report
     * into the same field. Fields without the public modifier can only be observed from this
     * package.
     */
    MutableLiveData<HttpState<Object>> mVerifyPhoneLiveData = new MutableLiveData<>();//手机号验证接口
    MutableLiveData<HttpState<Object>> mFaceLoginLiveData = new MutableLiveData<>();//人脸登录接口
    public MutableLiveData<HttpState<Object>> mCheckIsRegisterLiveData = new MutableLiveData<>();//判断用户是否注册
    public MutableLiveData<HttpState<Object>> mLoginRegisterLiveData = new MutableLiveData<>();//登录时判断是否注册
    public MutableLiveData<HttpState<Object>> mCheckBindDeviceData = new MutableLiveData<>();//判断手机登录设备
    public MutableLiveData<HttpState<Object>> mFingerGetMobileNoByUniformId = new MutableLiveData<>();//指纹唯一号获取手机号
    public MutableLiveData<HttpState<Object>> mFingerFaceLogin = new MutableLiveData<>();//指纹登录
    public MutableLiveData<HttpState<Object>> mDingGetMobileNoByTmpAuthCode = new MutableLiveData<>();//钉钉登录-获取手机号
    public MutableLiveData<HttpState<Object>> m_ding_ding_FaceLogin = new MutableLiveData<>();//钉钉登录-登录
    /**
     * Shares its name with the method that fills it; Java keeps field and method names apart, so
     * inside that method the name given to HttpTransformer means this field.
     */
    MutableLiveData<HttpState<Object>> save_facePic_and_loginLog = new MutableLiveData<>();
    MutableLiveData<HttpState<Object>> saveFaceSecurityCertificationLogLiveData = new MutableLiveData<>();//保存人脸安全验证登录日志
    public MutableLiveData<HttpState<Object>> mResetRegistrationLiveData = new MutableLiveData<>();//重置注册接口
    /**
     * These two carry the gesture flow: gestureGetUniformId reports into the first and
     * gestureCheckCodeAndPhoneLogin into the second.
     */
    public MutableLiveData<HttpState<Object>> mGestureGetMobileNoByUniformId = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> mGestureLogin = new MutableLiveData<>();


    /**
     * 手机号验证接口
     */
     void verifyPhone(String phoneStr) {
        // The phone number both keys the header and goes out as the request parameter; nothing
        // checks it locally, so an empty or malformed number reaches the server as given.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .login(LTUtils.getUnLoginhead(phoneStr),"ydtb.ydtb.login.mobileNoV4",phoneStr)
                .compose(new HttpTransformer<>(mVerifyPhoneLiveData))
                .subscribe();
        // Adding the subscription to the shared mDisposable container is the only reference to it
        // that this class keeps.
        mDisposable.add(disposable);
    }

    /**
     * 人脸登录接口
     */
    void faceLogin(String phoneStr, String faceData, Context context) {
        // Location values are whatever was last stored under "location_prisalin". Note that longitude
        // is read with the key "longtitude", so any writer must use that same spelling.
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        // The local IP and the device values are read at call time, so they describe the device at
        // the moment of login, not when the location was stored.
        String ipAddr = NetUtils.getLocalIpAddress();
        String N_Device_ID = SystemUtils.getDeviceId(context);
        String N_Device_Model = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");
        UtilsLog.i(" 人脸登入 ： " + N_Device_ID);
        // The push client id is looked up through the application object App.app, not the passed
        // context.
        String pushClientId = PushManager.getInstance().getClientid(App.app);
        // The id saved under "face_uuid_login" in "temp_ydtb_sp" is sent just before the face
        // data.
        String N_Machine_String = SpUtils.getInstance("temp_ydtb_sp").getString("face_uuid_login");
        // The literal true sits in the same position in all four login requests of this class:
        // face, fingerprint, ding and gesture.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .faceLogin(LTUtils.getUnLoginhead(phoneStr),"ydtb.ydtb.login.chkFaceLoginV3",true, phoneStr, city,
                        ipAddr, N_Device_ID, N_Device_Model, latitude, longitude,cityCode, pushClientId, N_Machine_String, faceData)
                .compose(new HttpTransformer<>(mFaceLoginLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 判断用户是否注册
     */
    public void checkIsRegister(String phone) {
        // This is the only request here sent without a header, just the operation string and the
        // number.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .checkIsRegister("ydtb.ydtb.resource.checkIsRegisterV2",phone)
                .compose(new HttpTransformer<>(mCheckIsRegisterLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 登录时判断是否注册
     */
    public void logincheckIsRegister(String mbl_num) {
        // The device id comes from App.app rather than a caller context, so this method needs no
        // context argument.
        String devicId = SystemUtils.getDeviceId(App.app);
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .logincheckIsRegister(LTUtils.getUnLoginhead(mbl_num),"ydtb.ydtb.login.checkIsRegisterV3",mbl_num,devicId)
                .compose(new HttpTransformer<>(mLoginRegisterLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 判断是否是常用设备
     */
    public void checkBindDeviceData(String mobile_no, Context context) {
        // Sends the number together with this device's id and model; whether the device counts as
        // usual is only known from the response in mCheckBindDeviceData.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .checkIsBindDevice(LTUtils.getUnLoginhead(mobile_no),"ydtb.ydtb.login.isOftenDevice",
                        mobile_no, SystemUtils.getDeviceId(context), SystemUtils.getDeviceModel())
                .compose(new HttpTransformer<>(mCheckBindDeviceData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 指纹比对接口
     */
    public void finger_getMobileNoByUniformId(String fingerCode){
        // The code is encrypted with LTUtils.getContentEncrypByKey for the body, while the header
        // is still built from the raw code.
        String UniformId = LTUtils.getContentEncrypByKey(fingerCode);
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .finger_getMobileNoByUniformId(LTUtils.getUnLoginhead(fingerCode),"ydtb.ydtb.login.getMobileNoByUniformId", UniformId)
                .compose(new HttpTransformer<>(mFingerGetMobileNoByUniformId))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     *指纹登录接口
     */
    public void finger_FaceLogin(String mobileNo, String verifyCode,Context context){
        // Collects the same location, network and device values as faceLogin, each read again at
        // call time rather than cached.
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        String ipAddr = NetUtils.getLocalIpAddress();
        String N_Device_ID = SystemUtils.getDeviceId(context);
        String N_Device_Model = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");
        UtilsLog.i(" 指纹登入 ： " + N_Device_ID);
        String pushClientId = PushManager.getInstance().getClientid(App.app);
        SpUtils.getInstance("temp_ydtb_sp").getString("face_uuid_login");
        // Argument order here differs from faceLogin: the verification code follows the number,
        // ahead of the location fields, and there is no trailing face id.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .finger_FaceLogin(LTUtils.getUnLoginhead(mobileNo),"ydtb.ydtb.login.fingerFaceLogin",true,mobileNo,
                        verifyCode, city, ipAddr, N_Device_ID, N_Device_Model, latitude, longitude,cityCode, pushClientId)
                .compose(new HttpTransformer<>(mFingerFaceLogin))
                .subscribe();
        mDisposable.add(disposable);
    }


    /**
     * 钉钉登录-获取手机号
     */
    public void ding_getMobileNoByTmpAuthCode(String tmpAuthCode){
        // The temporary auth code is both the header key and the only parameter; this result
        // arrives in mDingGetMobileNoByTmpAuthCode, separate from the login result of
        // ding_ding_FaceLogin.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .ding_getMobileNoByTmpAuthCode(LTUtils.getUnLoginhead(tmpAuthCode),"ydtb.ydtb.dingDing.getMobileNoByTmpAuthCodeV2",tmpAuthCode)
                .compose(new HttpTransformer<>(mDingGetMobileNoByTmpAuthCode))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 钉钉登录-登录
     */
    public void ding_ding_FaceLogin(String mobileNo, String tmpUniqueSeq,Context context){
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        String ipAddr = NetUtils.getLocalIpAddress();
        String N_Device_ID = SystemUtils.getDeviceId(context);
        String N_Device_Model = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");
        UtilsLog.i(" 指纹登入 ： " + N_Device_ID);
        String pushClientId = PushManager.getInstance().getClientid(App.app);
        // This uses the same positional layout as finger_FaceLogin, with the temporary unique
        // sequence in place of the verification code.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .ding_ding_FaceLogin(LTUtils.getUnLoginhead(mobileNo),"ydtb.ydtb.dingDing.dingDingLogin",true,mobileNo,
                        tmpUniqueSeq, city, ipAddr, N_Device_ID, N_Device_Model, latitude, longitude,cityCode, pushClientId)
                .compose(new HttpTransformer<>(m_ding_ding_FaceLogin))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 保存登录日志
     */
    public void save_facePic_and_loginLog(String phoneStr, String loginType, String faceData, Context context) {
        // Only loginType, city, phone, ip, device id and model, latitude, longitude and faceData are
        // sent. The other values read above do not reach the request.
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        String ipAddr = NetUtils.getLocalIpAddress();
        String N_Device_ID = SystemUtils.getDeviceId(context);
        String N_Device_Model = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        SpUtils.getInstance("location_prisalin").getString("cityCode");
        UtilsLog.i(" 人脸登入 ： " + N_Device_ID);
        PushManager.getInstance().getClientid(App.app);
        SpUtils.getInstance("temp_ydtb_sp").getString("face_uuid_login");
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .save_facePic_and_loginLog(LTUtils.getUnLoginhead(phoneStr),"ydtb.ydtb.login.saveFacePicAndLoginLog", loginType,city, phoneStr,
                        ipAddr, N_Device_ID, N_Device_Model, latitude, longitude,faceData)
                .compose(new HttpTransformer<>(save_facePic_and_loginLog))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * Unlike the login calls it builds the header with LTUtils.loginhead(), sends no push id or
     * city code, and appends an operator id and an id list after the face data.
     */
    public void saveFaceSecurityCertificationLog(String mobileNo,String loginType,String faceBase64,Context context) {
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        String ipAddr = NetUtils.getLocalIpAddress();
        String N_Device_ID = SystemUtils.getDeviceId(context);
        String N_Device_Model = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        UtilsLog.i(" 保存人脸安全验证登录日志接口 ： " + N_Device_ID);
        // The result of getMultipleAccounts() is used without a null check, so it must be non-null
        // whenever this method runs.
        String operatorId = AccountManager.getInstance().getMultipleAccounts().getUserId();
        // The whole id list goes out as one parameter next to the single operator id.
        List<String> userAuth = UserManager.getInstance().getIdList();
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .saveFaceSecurityCertificationLog(LTUtils.loginhead(),"ydtb.ydtb.login.saveFaceSecurityCertificationLog",loginType,city,
                        mobileNo, ipAddr, N_Device_ID, N_Device_Model, latitude, longitude,faceBase64,operatorId,userAuth)
                .compose(new HttpTransformer<>(saveFaceSecurityCertificationLogLiveData))
                .subscribe();
        mDisposable.add(disposable);

    }

    /**
     *  重置注册
     */
    public void resetRegistration() {
        // The registration reset applies to whatever number UserManager holds locally at call
        // time; no number is passed in.
        String mblNo = UserManager.getInstance().getLocalMobileNo();
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .resetRegistration(LTUtils.loginhead(),"ydtb.ydtb.register.cancelRegisterV2",mblNo)
                .compose(new HttpTransformer<>(mResetRegistrationLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * Looks up the mobile number for the gesture lock the same way finger_getMobileNoByUniformId
     * does for a fingerprint: the stored gesture id is encrypted for the body while the raw id
     * keys the header.
     */
    public void gestureGetUniformId() {
        String lockUniFormId = SpUtils.getGestureUniFormId();
        String encrypId = LTUtils.getContentEncrypByKey(lockUniFormId);
        Disposable disposable = HttpApp.instance()
                .createServiceFrom()
                .getMobNumByGestureUniformId(LTUtils.getUnLoginhead(lockUniFormId),"ydtb.ydtb.login.getMobileNoByUniformIdV3",encrypId)
                .compose(new HttpTransformer<>(mGestureGetMobileNoByUniformId))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * The gesture id sent with this login comes from SpUtils.getLockString(), a different accessor
     * from the getGestureUniFormId() used by gestureGetUniformId.
     */
    public void gestureCheckCodeAndPhoneLogin(String  mblNo, String checkCode,Context context){
        String city = SpUtils.getInstance("location_prisalin").getString("city");
        String ipAddr = NetUtils.getLocalIpAddress();
        String N_Device_ID = SystemUtils.getDeviceId(context);
        String N_Device_Model = SystemUtils.getDeviceModel();
        String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");
        String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");
        String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");
        String gestureUniFormId = SpUtils.getLockString();
        UtilsLog.i(" 指纹登入 ： " + N_Device_ID);
        String pushClientId = PushManager.getInstance().getClientid(App.app);
        // The positional layout matches finger_FaceLogin, with the check code in place of the
        // verification code and the gesture id appended after the push client id.
        Disposable disposable = HttpApp
                .instance()
                .createServiceFrom()
                .gestureLogin(LTUtils.getUnLoginhead(mblNo),"ydtb.ydtb.login.gestureLogin",true,mblNo,checkCode,
                        city, ipAddr, N_Device_ID, N_Device_Model, latitude, longitude,cityCode, pushClientId,gestureUniFormId)
                .compose(new HttpTransformer<>(mGestureLogin))
                .subscribe();
        mDisposable.add(disposable);
    }
}
