/*
 * Runs a face check before a login on a new device is completed. Tapping tv_sure asks
 * LoginViewModel whether the mobile number is registered; a registered number starts face
 * recognition against the returned photo. The recognition result comes back in onActivityResult
 * and is saved as a face picture together with a login record. The saved record's id then drives
 * one of three paths, chosen by loginType from the Intent extras: the TYPE_DING_DING face login,
 * the one-key login request, or phone verification leading to RegisterVerifyActivity. Each step
 * answers through a LiveData observer registered in initLogic, and the fields id, bean and
 * loginType carry state between the steps.
 */
package com.prisalin.ydbox.function.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.rich.oauth.core.RichAuth;
import com.yd.faceac.FaceAcSdkManager;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.constant.LoginType;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.OneKeyLoginRequest;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.FaceAcUtils;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.LogUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.app.LoginUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.function.register.RegisterVerifyActivity;
import com.prisalin.ydbox.quick.PhoneUtils;
import com.prisalin.ydbox.quick.bean.GetPhoneResultBean;
import com.prisalin.ydbox.quick.bean.OneKeyLoginResultBean;

import java.util.ArrayList;

public class BindDeviceActivity extends BasePermissionsActivity {

    @BindView(R.id.tv_sure)
    TextView tv_sure;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    private LoginViewModel mViewModel;
    /**
     * Read from the extras in initLogic, defaulting to LoginActivity.TYPE_SMS_CODE; it picks both
     * the phone source in getLocalMobile and the branch taken after the face picture is saved.
     */
    private int loginType;
    /**
     * Only set for TYPE_ONE_KEY_LOGIN; it supplies the mobile number and is the payload of the
     * one-key request.
     */
    private GetPhoneResultBean bean;
    /**
     * Id returned by saving the face picture; it is reset to empty when saving fails, and it is
     * sent either as the first entry of the id list or as check_face_id.
     */
    private String id = "";

    /**
     * Read from the "uniqueSeq" extra and passed on only in the TYPE_DING_DING face login.
     */
    private String dingDingUniqueSeq = "";
    /**
     * Extras key under which the one-key phone result is passed in.
     */
    public static final String ONE_KEY_LOGIN_DATA = "one_key_login_data";

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initLogic() {

        Bundle extras = getIntent().getExtras();
        // With no extras at all, loginType keeps the int default of 0 rather than TYPE_SMS_CODE,
        // and dingDingUniqueSeq stays empty.
        if (null != extras) {
            dingDingUniqueSeq = extras.getString("uniqueSeq", "");
            loginType = extras.getInt(LoginActivity.LOGIN_TYPE, LoginActivity.TYPE_SMS_CODE);

            if (loginType == LoginActivity.TYPE_ONE_KEY_LOGIN) {
                bean = (GetPhoneResultBean) extras.getSerializable(BindDeviceActivity.ONE_KEY_LOGIN_DATA);
            }
            LogUtils.d("bind device ui login type = " + loginType);//1【钉钉登录】2【一键登录】
        }

        // Answers on_sure: a registered number (SUCCESS) carries the photo URL to recognise
        // against, while ERROR shows the server message.
        mViewModel.mCheckIsRegisterLiveData.observe(this, resultState -> {
            checkState(resultState);
            if (resultState.getState() == HttpStateEnum.SUCCESS) {//注册过
                // Recognizer failures are reported with a toast, and the user stays on this screen.
                try {
                    // The fixed 3389 is the request code that onActivityResult matches; the photo
                    // URL is also stored on UserManager.
                    FaceAcSdkManager.getManagerApi().startRecognizer(this, resultState.getT().toString(), 0.8f, 3389);
                    UserManager.getInstance().setPhotoUrl(resultState.getT().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(this, getString(R.string.text_perform_face_registration_again));
                }
            } else if (resultState.getState() == HttpStateEnum.ERROR) {//未注册过
                ToastUtils.showShortToast(this, resultState.getMsg());
            }
        });


        // Reached only on the phone-verification path. The new bundle copies every incoming extra
        // and adds the number, a VerifyCodeFrom of 0 and the face record id before opening
        // RegisterVerifyActivity.
        mViewModel.mVerifyPhoneLiveData.observe(this, resultState -> {
            checkState(resultState);
            if (resultState.getState() == HttpStateEnum.SUCCESS) {//验证手机可以成功
                Bundle mBundle = new Bundle();
                if (null != getIntent().getExtras()) {
                    mBundle.putAll(getIntent().getExtras());
                }
                mBundle.putString("VerifyPhone", UserManager.getInstance().getLocalMobileNo());
                mBundle.putInt("VerifyCodeFrom", 0);
                mBundle.putString("check_face_id", id);
                readyGo(RegisterVerifyActivity.class, mBundle);
            } else if (resultState.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, resultState.getMsg());
            }
        });

        // Result of saving the face picture in onActivityResult; this is where the three login
        // paths branch.
        mViewModel.save_facePic_and_loginLog.observe(this, resultState -> {
            checkState(resultState);
            if (resultState.getState() == HttpStateEnum.SUCCESS) {
                // The result is turned into a JSON string and parsed back, so its "id" can be read
                // whatever object type it was delivered as.
                JSONObject jsonObject = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(resultState.getT()), JSONObject.class);
                id = jsonObject.getString("id");
                UtilsLog.d("人脸验证后返回的id: " + id);
                if (loginType == LoginActivity.TYPE_DING_DING) {
                    String localMobileNo = UserManager.getInstance().getLocalMobileNo();
                    mViewModel.ding_ding_FaceLogin(localMobileNo, dingDingUniqueSeq, this);
                } else if (loginType == LoginActivity.TYPE_ONE_KEY_LOGIN) {
                    oneKeyLogin();
                } else {
                    mViewModel.verifyPhone(UserManager.getInstance().getLocalMobileNo());
                }
            } else {
                id = "";
            }
        });
        // Ends the TYPE_DING_DING path; the returned loginToken is decrypted before it is saved
        // under "loginToken" in the LOGIN preferences.
        mViewModel.m_ding_ding_FaceLogin.observe(this, resultState -> {
            checkState(resultState);
            if (resultState.getState() == HttpStateEnum.SUCCESS) {
                JSONObject object = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(resultState.getT()), JSONObject.class);
                SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(object.getString("loginToken")));

                Bundle bundle = new Bundle();
                if (null != getIntent().getExtras()) {
                    bundle.putAll(getIntent().getExtras());
                }
                String loginPhone = UserManager.getInstance().getLocalMobileNo();
                bundle.putString("LoginPhone", loginPhone);
                // loginAfter gets two ids in a fixed order: the face record id first, then the id
                // from this login response.
                ArrayList<String> idlist = new ArrayList<>();
                idlist.add(id);
                idlist.add(object.getString("id"));
                UtilsLog.d("ding ding login before login after param id:" + idlist.toString());
                LoginUtils.loginAfter(idlist, loginPhone, bundle, this);
            } else if (resultState.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, "钉钉登入失败");
            }
        });
    }

    /**
     * 一键登录
     */
    private void oneKeyLogin() {
        // Returns silently when no phone result was passed in, so the one-key path ends with no
        // message.
        if (null == bean) return;
        new OneKeyLoginRequest(new ApiAppNetListener<OneKeyLoginResultBean>() {
            @Override
            public void Success(OneKeyLoginResultBean result) {
                ArrayList<String> idlist = new ArrayList<>();
                idlist.add(id);
                idlist.add(result.getId());
                String loginPhone = bean.getMobileNo();
                LogUtils.d("mobile: " + bean.getMobileNo() + " idlist : " + idlist.toString());
                Bundle bundle = new Bundle();
                bundle.putString("LoginPhone", loginPhone);
                // Unlike the TYPE_DING_DING path, this bundle holds only LoginPhone and not the
                // incoming extras, and the number passes through PhoneUtils.getMobile first.
                LoginUtils.loginAfter(idlist, PhoneUtils.getMobile(loginPhone), bundle, BindDeviceActivity.this);
                // On success the one-key auth page is closed after handing off to loginAfter.
                RichAuth.getInstance().closeOauthPage();
            }

            @Override
            public void onfail(HttpResult result, String e) {
                ToastUtils.showShortToast(BindDeviceActivity.this, e);
                RichAuth.getInstance().closeOauthPage();
            }
        }).doRequest(this, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //通过requestCode判断是哪个请求的返回结果
        if (requestCode == 3389) {
            // Only request 3389, the face recognition started above, is handled; a cancelled or
            // failed recognition shows the retry toast and saves nothing.
            if (((resultCode == Activity.RESULT_OK) && FaceAcUtils.isFaceRecSuccess(data))) {
                String faceBase64 = null;
                Uri uri = data.getData();   //该uri是上一个Activity返回的
                try {
                    UtilsLog.e(uri.getPath());
                    // A failed conversion leaves faceBase64 null, but finally still saves the login
                    // record with it.
                    faceBase64 = FileUtils.bitmapToBase64(uri.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The number comes from getLocalMobile, so for one-key login it is the
                    // passed-in phone rather than the locally stored one.
                    mViewModel.save_facePic_and_loginLog(getLocalMobile(), LoginType.TYPE_TRIGGER_FACE_CHANGE_PHONE_LOGIN, faceBase64, this);
                }
            } else {
                ToastUtils.showShortToast(BindDeviceActivity.this, getString(R.string.text_perform_face_registration_again));
            }
        }
    }

    @OnClick(R.id.tv_sure)
    void on_sure(View v) {//验证手机
        UtilsLog.e("安全验证");
        Log.d(BindDeviceActivity.class.getName(), "bind device phone number" + UserManager.getInstance().getLocalMobileNo());
        // Starts the chain; the result arrives in the mCheckIsRegisterLiveData observer.
        mViewModel.checkIsRegister(getLocalMobile());
    }

    @OnClick(R.id.tv_cancel)
    void on_cancel(View v) {
        UtilsLog.e("取消登录");
        finish();
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View v) {
        UtilsLog.e("返回");
        finish();
    }

    @Override
    public void PushMessage(MessageModel messageModel) {
        super.PushMessage(messageModel);
        // A pushed message of type 14 closes this screen; other types only get the base handling.
        if (messageModel.getType() == 14) {
            finish();
        }
    }

    /**
     * 获取手机号
     */
    private String getLocalMobile() {
        // For TYPE_ONE_KEY_LOGIN the number comes from bean, so bean must have been passed in the
        // extras; other types use the locally stored number.
        String localMobileNo = UserManager.getInstance().getLocalMobileNo();
        if (loginType == LoginActivity.TYPE_ONE_KEY_LOGIN) {
            localMobileNo = bean.getMobileNo();
        }
        return localMobileNo;
    }
}
