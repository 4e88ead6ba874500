/*
 * Runs the login screen, where a user signs in with a phone number and country code, a stored
 * fingerprint or gesture identity, a face image, a DingDing authorization code or one-key
 * pre-login. Each path sends requests through LoginViewModel and continues in a LiveData observer
 * registered in viewModelObserve or initLogic. The fields getMobileNoByUniformIdRes and
 * getMobileNoByDingDingCodeRes carry a mobile number from a first response to the observer of a
 * second request, so the first observer must run before the second request. loginType records
 * which path started the bind-device check, and that observer reads it to choose what follows. A
 * successful login stores the decrypted loginToken under "LOGIN", copies the launching intent's
 * extras into a bundle and hands over to LoginUtils.loginAfter.
 */
package com.prisalin.ydbox.function.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yd.faceac.FaceAcSdkManager;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.db.DbUtils;
import com.prisalin.ydbox.common.dialog.alert.DingDingAuthFailDialog;
import com.prisalin.ydbox.common.dialog.alert.FingerDialog;
import com.prisalin.ydbox.common.dialog.alert.LoginNoLastDeviceDialog;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.MobileManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.DisplayUtil;
import com.prisalin.ydbox.common.utils.FaceAcUtils;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.app.LoginUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.map.GaodeLocationUtils;
import com.prisalin.ydbox.common.utils.net.NetUtils;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.biometricprompt.fingerprint.FingerprintCallback;
import com.prisalin.ydbox.function.biometricprompt.fingerprint.FingerprintVerifyManager;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.bean.CheckIsRegisterRes;
import com.prisalin.ydbox.function.login.bean.GetMobileNoByDingDingCodeRes;
import com.prisalin.ydbox.function.login.bean.GetMobileNoByUniformIdRes;
import com.prisalin.ydbox.function.login.bean.SdkPushBean;
import com.prisalin.ydbox.function.register.AreaCodeActivity;
import com.prisalin.ydbox.function.register.RegisterVerifyActivity;
import com.prisalin.ydbox.function.register.RegisterActivity;
import com.prisalin.ydbox.function.register.bean.CountryCodeBean;
import com.prisalin.ydbox.function.sdk.SdkSplashActivity;
import com.prisalin.ydbox.function.user.activity.GestureLockActivity;
import com.prisalin.ydbox.quick.OneKeyLoginController;
import com.prisalin.yyonekey.core.PreLoginController;
import com.prisalin.yyonekey.event.YYPreLoginCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Uses helpers it does not declare (getLayoutId and the init hooks, readyGo, readyGoForResult,
 * checkState and PushMessage), so they come from BasePermissionsActivity or its ancestors.
 */
public class LoginActivity extends BasePermissionsActivity {

    private Button btnLogin;
    private Button btnLoginFace;
    private TextView btnRegister;
    private EditText etNumber;
    private TextView tvCountryNumber;
    private TextView tvErrorMsg;
    private TextView tvHintMsg;
    private ConstraintLayout layoutCountryNumber;
    GaodeLocationUtils gaodeLocationUtils;
    private LinearLayout mLlFinger;
    private LinearLayout mLlGesture;
    private LinearLayout mLlOneKey;

    /**
     * List position of the chosen country code. It is sent to AreaCodeActivity as SELECT_POSITION
     * and replaced from that screen's result, and it stays 0 until a code is picked.
     */
    private int areaCodePosition = 0;

    /**
     * Request codes that onActivityResult tells apart. REQUEST_FACE_LOGIN is also handed to the
     * face recognizer, so its result comes back under this code.
     */
    private static final int REQUEST_AREA_CODE = 4571;
    private static final int REQUEST_FACE_LOGIN = 4572;
    public static final int REQUEST_CODE_CAMERA = 10;

    /**
     * Bundle key that initBundle fills with loginType for BindDeviceActivity, using the TYPE_
     * values below.
     */
    public static final String LOGIN_TYPE = "login_type";// 1使用钉钉登录 0使用手机登录   2 一键登入

    public static final int TYPE_DING_DING = 1; // 钉钉
    public static final int TYPE_SMS_CODE = 0;// 短信验证码
    public static final int TYPE_ONE_KEY_LOGIN = 2;//一键登入
    /**
     * Set to TYPE_SMS_CODE by the login button and to TYPE_DING_DING by the DingDing icon. No code
     * here assigns TYPE_ONE_KEY_LOGIN. It is read by smsCodeLoginOrDingDingLogin, initBundle and
     * the error branch of the bind-device observer.
     */
    private int loginType = TYPE_SMS_CODE;
    private LoginViewModel mViewModel;
    /**
     * Shared by the fingerprint and gesture paths. Each path's uniformId lookup observer
     * overwrites it, and that path's login observer reads the mobile number from it.
     */
    GetMobileNoByUniformIdRes getMobileNoByUniformIdRes;
    /**
     * Null until the DingDing auth-code lookup succeeds. It is then read by
     * smsCodeLoginOrDingDingLogin, initBundle and the DingDing login observer, so all three depend
     * on that lookup having run first.
     */
    GetMobileNoByDingDingCodeRes getMobileNoByDingDingCodeRes;


    /**
     * Bundle key under which initBundle passes the DingDing temporary unique sequence to
     * BindDeviceActivity.
     */
    public static final String DD_UNIQUE_SEQ = "uniqueSeq";
    /**
     * Stays null when createDDShareApi throws in initView. img_ding_ding_login checks for that
     * before sending a request.
     */
    private IDDShareApi iddShareApi;

    @BindView(R.id.img_finger_login)
    ImageView img_finger_login;
    @BindView(R.id.tv_finger_login)
    TextView tv_finger_login;
    private SplashViewModel splashViewModel;

    /**
     * NEW_TASK lets this start from a non-activity context, and CLEAR_TASK removes every other
     * activity in the task. initLogic shows the "Message" extra as a toast, so callers can explain
     * why the user was sent back to login.
     */
    public static void startNewTask(Context context, String message) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Message", message);
        context.startActivity(intent);
    }



    /**
     * 指纹登录回调函数实现
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        // A passed fingerprint check only opens the chain. The stored "Finger" uniformId is
        // resolved to a mobile number, and that answer arrives in mFingerGetMobileNoByUniformId.
        @Override
        public void onSucceeded() {
            ToastUtils.showShortToast(LoginActivity.this, getString(R.string.biometricprompt_verify_success));
            mViewModel.finger_getMobileNoByUniformId(SpUtils.getInstance("Finger").getString("uniformId")  );
        }

        @Override
        public void onFailed() {
            ToastUtils.showShortToast(LoginActivity.this, getString(R.string.biometricprompt_verify_failed));

        }

        @Override
        public void onUsepwd() {
            ToastUtils.showShortToast(LoginActivity.this, "密码验证");
        }

        @Override
        public void onCancel() {
            ToastUtils.showShortToast(LoginActivity.this, "取消指纹识别");
        }

        @Override
        public void onHwUnavailable() {
            ToastUtils.showShortToast(LoginActivity.this, "指纹模块不可用");
        }

        @Override
        public void onNoneEnrolled() {
            // No fingerprint is enrolled on the device, so FingerDialog is shown in place of a
            // toast.
            new FingerDialog(LoginActivity.this).show();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls wrap super.onCreate, so the traced span covers the base
        // class setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Both view models come from ViewModelProviders scoped to this activity. They outlive
        // configuration changes, and observers registered later attach to the same instances.
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        btnLogin = findViewById(R.id.btn_login);
        btnLoginFace = findViewById(R.id.btn_login_face);
        btnRegister = findViewById(R.id.tv_register);
        etNumber = findViewById(R.id.et_number);
        tvCountryNumber = findViewById(R.id.tv_country_number);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        layoutCountryNumber = findViewById(R.id.layout_country_number);
        tvHintMsg = findViewById(R.id.tv_hint_msg);
        gaodeLocationUtils = new GaodeLocationUtils(this, null);
        mLlFinger = findViewById(R.id.ll_finger);
        mLlGesture = findViewById(R.id.ll_gesture);
        mLlOneKey = findViewById(R.id.ll_one_key);

        // A failure here is only logged. iddShareApi stays null and DingDing login reports that it
        // is unavailable.
        try {
            iddShareApi = DDShareApiFactory.createDDShareApi(this, Config.getConfig("DING_DING_APP_KEY"), true);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e("lzc : e===========>" + e.toString());
        }

        // 请求预取号
        PreLoginController preLoginController = new PreLoginController();
        // The one-key entry is shown only when pre-login succeeds and is hidden on failure. This
        // callback is the only place here that changes its visibility.
        preLoginController.checkPreLogin(this, new YYPreLoginCallBack() {
            @Override
            public void onPreLoginSuccess(String token) {
                LoginActivity.this.updateOneKeyLoginBtnUi(true);
            }

            @Override
            public void onPreLoginFail(int errorCode, String errorMsg) {
                LoginActivity.this.updateOneKeyLoginBtnUi(false);
            }});


        /**
         * 请求Token并进入主页
         */
        splashViewModel.mTokenLiveData.observe(this, tokenStringHttpState -> {
            // A successful token check skips the login screen entirely: the user goes to
            // MainActivity and this activity finishes. Other states are ignored here.
            if (tokenStringHttpState.getState() == HttpStateEnum.SUCCESS) {
                readyGo(MainActivity.class);
                finish();
            }
        });
        // The token check is requested only when a mobile number is already stored. A first-time
        // user therefore stays on this screen.
        String mobileNo = UserManager.getInstance().getMobileNo();
        if (!TextUtils.isEmpty(mobileNo)) {
            splashViewModel.tokenDeadline(mobileNo);
        }
    }

    @Override
    public void initLogic() {

        // Set by startNewTask. An empty or missing message shows nothing.
        String logoutMessage = getIntent().getStringExtra("Message");
        if (!TextUtils.isEmpty(logoutMessage)) {
            ToastUtils.showShortToast(this, logoutMessage);
        }
        // The observers are registered before any button can start a request, so no result arrives
        // without a listener.
        viewModelObserve();

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvHintMsg.getLayoutParams();
        // Places the hint label 64dp above the bottom of the screen. For example, if
        // getScreenHightPx returns 2340 and dip2px returns 192, the top margin is 2148px.
        lp.topMargin = DisplayUtil.getScreenHightPx(this) - DisplayUtil.dip2px(this, 64);
        tvHintMsg.setLayoutParams(lp);

        // Location is started here and again in onResume, and stopped in onPause.
        gaodeLocationUtils.startLocation(3);

        // The fingerprint and gesture entries are shown only when their stored ids exist. Without
        // an id neither path can resolve a mobile number.
        updateFingerBtnUi();
        updateGestureBtnUi();

        mLlGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, LoginActivity.class);
                // The gesture screen gets FROM_HOME and the current country code. Its result
                // returns in onActivityResult with REQUEST_CODE_LOGIN and RESULT_CODE_LOGIN, which
                // triggers gestureGetUniformId.
                GestureLockActivity.loginStart(LoginActivity.this, GestureLockActivity.FROM_HOME,tvCountryNumber.getText().toString().trim());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                MethodInfo.onClickEventEnd();
            }
        });

        mLlOneKey.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, LoginActivity.class);
            // A new controller is made on each tap and told to run one-key login from this
            // activity.
            OneKeyLoginController oneKeyLoginController = new OneKeyLoginController();
                oneKeyLoginController.oneKeyLogin(LoginActivity.this,true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            MethodInfo.onClickEventEnd();
        });

        // 手势登录相关
        mViewModel.mGestureGetMobileNoByUniformId.observe(this, stringHttpState -> {
            // Gesture path, step two: once the uniformId resolves, the returned mobile number and
            // verify code go straight into gestureCheckCodeAndPhoneLogin.
            checkState(stringHttpState);
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {
                getMobileNoByUniformIdRes = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), GetMobileNoByUniformIdRes.class);
                mViewModel.gestureCheckCodeAndPhoneLogin(getMobileNoByUniformIdRes.getMobileNo(), getMobileNoByUniformIdRes.getVerifyCode(), this);
            }
        });

        // Gesture path, final step. It relies on getMobileNoByUniformIdRes having been set by the
        // observer above.
        mViewModel.mGestureLogin.observe(this, stringHttpState -> {
            checkState(stringHttpState);
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {
                JSONObject object = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), JSONObject.class);
                String loginToken = object.getString("loginToken");

                // The server's loginToken is decrypted before it is stored under the "LOGIN"
                // preferences.
                SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(loginToken));

                Bundle bundle = new Bundle();
                if (getIntent().getExtras() != null) {
                    bundle.putAll(getIntent().getExtras());
                }
                // A "+86-" prefix is removed so the country code from tvCountryNumber is not
                // repeated. For example, "+86-12345678901" becomes "12345678901" and is then
                // stored as countryCode plus "-" plus that number.
                String mobileNo = getMobileNoByUniformIdRes.getMobileNo();
                if (mobileNo.startsWith("+86-")) {
                    mobileNo = mobileNo.replace("+86-", "").trim();
                }
                String countryCode = tvCountryNumber.getText().toString().trim();
                UserManager.getInstance().setLocalMobileNo(countryCode, mobileNo);
                bundle.putString("LoginPhone", countryCode + "-" + mobileNo);
                System.out.println("===============手势登入:" + object.getString("id"));
                // loginAfter takes a list, but it holds only the single id from the response.
                ArrayList<String> tokenList = new ArrayList<>();
                tokenList.add(object.getString("id"));
                LoginUtils.loginAfter(tokenList, countryCode + "-" + mobileNo, bundle, this);
            }
        });
        // Stored one-key login info is deleted every time this screen's logic starts.
        DbUtils.deleteOneKeyLoginInfo(this);
        // Asks for READ_PHONE_STATE under request code 10001, with the shown rationale text.
        EasyPermissions.requestPermissions(this,"获取设备信息用于登录",10001,Manifest.permission.READ_PHONE_STATE);
    }
    /**
     * Hides the fingerprint entry when the "Finger" preferences hold no uniformId, and shows it
     * otherwise.
     */
    private void updateFingerBtnUi() {
        if (StringUtils.isEmpty(SpUtils.getInstance("Finger").getString("uniformId"))) {
            mLlFinger.setVisibility(View.GONE);
        } else {
            mLlFinger.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the fingerprint entry, but reading the id from SpUtils.getGestureUniFormId.
     */
    private void updateGestureBtnUi() {
        if (StringUtils.isEmpty(SpUtils.getGestureUniFormId())) {
            mLlGesture.setVisibility(View.GONE);
        } else {
            mLlGesture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public because the pre-login callback calls it through LoginActivity.this.
     */
    public void updateOneKeyLoginBtnUi(boolean isShow) {
        mLlOneKey.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }



    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Location restarts on every resume and is paired with stopLocation in onPause.
        gaodeLocationUtils.startLocation(3);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void initListener() {
        btnRegister.setOnClickListener(v -> readyGo(RegisterActivity.class));
        // SMS login does not verify the number first. It asks whether the number is bound to this
        // device, and mCheckBindDeviceData decides what happens next.
        btnLogin.setOnClickListener(v -> {
            loginType = TYPE_SMS_CODE;
            verifyBindDevice();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnLoginFace.setOnClickListener(v -> {
            // Face login needs only judgePhoneNumber to pass, meaning 7 or more characters after
            // trimming.
            if (!judgePhoneNumber()) {
                String errMsg = "请先输入手机号码";
                tvErrorMsg.setText(errMsg);
                ToastUtils.showShortToastSafe(this, errMsg);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            tvErrorMsg.setText(null);
            String phone = etNumber.getText().toString().trim();
            String phoneNumber = tvCountryNumber.getText().toString().trim();
            // The local mobile number is stored before the check because logincheckIsRegister
            // reads it back through getLocalMobileNo. The answer arrives in
            // mLoginRegisterLiveData.
            UserManager.getInstance().setLocalMobileNo(phoneNumber, phone);
            mViewModel.logincheckIsRegister(UserManager.getInstance().getLocalMobileNo());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        layoutCountryNumber.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The current position is passed so the picker can start from the previous choice.
            bundle.putInt("SELECT_POSITION", areaCodePosition);
            readyGoForResult(AreaCodeActivity.class, REQUEST_AREA_CODE, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field uses 16sp normal text and clears the error. Any input switches to
                // 18sp bold.
                if (TextUtils.isEmpty(s.toString())) {
                    etNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    etNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvErrorMsg.setText("");
                } else {
                    etNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    etNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                String phoneNO = s.toString().trim();
                // For example, 11 characters enable both login buttons and clear the error. 10
                // characters disable them. 12 characters only show the "手机输入不合法" message and leave
                // the buttons' enabled state as it was.
                if (phoneNO.length() == 11) {
                    btnLogin.setEnabled(true);
                    btnLoginFace.setEnabled(true);
                    tvErrorMsg.setText("");
                } else if (phoneNO.length() >= 11) {
                    tvErrorMsg.setText("手机输入不合法");
                } else {
                    btnLogin.setEnabled(false);
                    btnLoginFace.setEnabled(false);
                }
            }
        });
        // Prefills the field with the number MobileManager holds. setText fires the watcher above,
        // so button states and fonts already match the prefilled length.
        etNumber.setText(MobileManager.getInstance().getMobileNo());
    }


    /**
     * 判定用户是否绑定本设备
     */
    private void verifyBindDevice() {
        // 手机号
        String phone = etNumber.getText().toString().trim();
        // 区号
        String phoneNumber = tvCountryNumber.getText().toString().trim();
        //判断当前账号是否已经被该设备绑定
        mViewModel.checkBindDeviceData(phoneNumber + "-" + phone, this);
        //手机号
        UserManager.getInstance().setLocalMobileNo(phoneNumber, phone);
        // The bind-check result arrives in mCheckBindDeviceData. Clearing the error here removes
        // any message left from an earlier attempt.
        tvErrorMsg.setText(null);
    }

    /**
     * 手机校验
     */
    private void verifyPhoneNumber() {
        // 手机号
        String phone = etNumber.getText().toString().trim();
        // 区号
        String phoneNumber = tvCountryNumber.getText().toString().trim();
        // A number that fails StringUtils.isMobileNO stops here with a message. Nothing is sent
        // and the local mobile number is not changed.
        if (!StringUtils.isMobileNO(phone)) {
            String errMsg = "请输入正确手机号码";
            tvErrorMsg.setText(errMsg);
            ToastUtils.showLongToast(this, errMsg);
            return;
        }
        // The result arrives in mVerifyPhoneLiveData, whose success branch opens
        // RegisterVerifyActivity.
        mViewModel.verifyPhone(phoneNumber + "-" + phone);
        //手机号
        UserManager.getInstance().setLocalMobileNo(phoneNumber, phone);
        tvErrorMsg.setText(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shown country code changes only when the result carries an AREA_CODE bean. A missing
        // SELECT_POSITION extra reads as 0.
        if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK) {
            CountryCodeBean countryCodeBean = null;
            if (data != null) {
                countryCodeBean = data.getParcelableExtra("AREA_CODE");
            }
            int position = -1;
            if (data != null) {
                position = data.getIntExtra("SELECT_POSITION", 0);
            }
            if (null != countryCodeBean) {
                tvCountryNumber.setText(countryCodeBean.getCode());
                if (position != -1) {
                    areaCodePosition = position;
                }
            }
        }else if (requestCode == REQUEST_FACE_LOGIN){
            // The image at the returned Uri's path is converted to Base64 and URL-encoded as
            // UTF-8. It is then sent with the country-code and phone string to faceLogin, whose
            // result arrives in mFaceLoginLiveData.
            if (resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {
                Uri mImgUri = data.getData();

                String img_str = null;
                try {
                    img_str = URLEncoder.encode(FileUtils.bitmapToBase64(mImgUri.getPath()), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (etNumber == null ||
                        tvCountryNumber == null)
                    return;

                String phone = etNumber.getText().toString().trim();
                String phoneNumber = tvCountryNumber.getText().toString().trim();
                mViewModel.faceLogin(phoneNumber + "-" + phone, img_str, LoginActivity.this);
            }else {

                // Covers a cancelled screen and a failed recognition alike.
                ToastUtils.showShortToast(this,
                        getString(R.string.text_perform_face_registration_again));
            }
        } else if (requestCode == GestureLockActivity.REQUEST_CODE_LOGIN && resultCode == GestureLockActivity.RESULT_CODE_LOGIN) {
            // Gesture path, step one: the gesture screen reported success, so the stored gesture
            // uniformId is resolved, and the answer arrives in mGestureGetMobileNoByUniformId.
            mViewModel.gestureGetUniformId();
        }
    }

    /**
     * 返回时通知SDK调用方：取消扫码或授权失败
     */
    @Override
    public void onBackPressed() {
        // The screen is finished by super first, and then the caller that started it, identified
        // by sdk_user_func_type, is told what happened. Type 1 pushes message type 10 "取消扫码", type
        // 2 pushes type 11 "授权失败", and a missing extra reads as 0 and pushes nothing.
        super.onBackPressed();
        int sdkAuthType = getIntent().getIntExtra("sdk_user_func_type", 0);
        switch (sdkAuthType) {
            case 1:
                PushUtils.PushMessage(new MessageModel(10,new SdkPushBean(false,"取消扫码")));
                break;
            case 2:
                PushUtils.PushMessage(new MessageModel(11,new SdkPushBean(false,"授权失败")));
                break;
            default:
                break;
        }
    }

    private void smsCodeLoginOrDingDingLogin(HttpState<?> booleanHttpState) {
        // Boolean.TRUE.equals treats a null payload as "not bound". A bound SMS login goes on to
        // phone verification, and a bound DingDing login calls ding_ding_FaceLogin with "+86-"
        // plus the DingDing mobile and its temporary sequence. An unbound device goes to
        // BindDeviceActivity.
        if (Boolean.TRUE.equals(booleanHttpState.getT())) {
            if (loginType == TYPE_SMS_CODE) {
                //跳转到验证码登录
                verifyPhoneNumber();
            } else {
                //调用钉钉登录接口
                mViewModel.ding_ding_FaceLogin("+86-" + getMobileNoByDingDingCodeRes.getMobile(),
                        getMobileNoByDingDingCodeRes.getTmpUniqueSeq(), LoginActivity.this);
            }
        } else {
            //跳转到绑定设备页
            readyGo(BindDeviceActivity.class, initBundle());
        }
    }

    /**
     * 跳转到绑定设备页， 传递参数用的bundle
     */
    private Bundle initBundle() {
        // The launching intent's extras are carried forward. DD_UNIQUE_SEQ is added only for
        // DingDing, and LOGIN_TYPE is always set.
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        if (loginType == TYPE_DING_DING) {
            //钉钉登录的话传递 临时标识码作为参数
            bundle.putString(DD_UNIQUE_SEQ, getMobileNoByDingDingCodeRes.getTmpUniqueSeq());
        }
        // 类型：短信登录或者钉钉登录
        bundle.putInt(LOGIN_TYPE, loginType);
        return bundle;

    }

    private void viewModelObserve() {
        // 请求服务器判断用户是否绑定设备信息
        mViewModel.mCheckBindDeviceData.observe(this, booleanHttpState -> {
            checkState(booleanHttpState);
            // On success the login type picks the next step. On error the message is shown, and an
            // SMS login still continues to phone verification, while a DingDing login stops at the
            // message.
            if (booleanHttpState.getState() == HttpStateEnum.SUCCESS) {
                smsCodeLoginOrDingDingLogin(booleanHttpState);
            } else if (booleanHttpState.getState() == HttpStateEnum.ERROR) {
                tvErrorMsg.setText(booleanHttpState.getMsg());
                if (loginType == TYPE_SMS_CODE) {
                    verifyPhoneNumber();
                }
            }
        });


        // On success the bundle carries the full "code-phone" string as VerifyPhone and
        // VerifyCodeFrom 0 into RegisterVerifyActivity, along with the launching intent's extras.
        mViewModel.mVerifyPhoneLiveData.observe(this, booleanHttpState -> {
            checkState(booleanHttpState);
            if (booleanHttpState.getState() == HttpStateEnum.SUCCESS) {
                Bundle bundle = new Bundle();
                if (getIntent().getExtras() != null) {
                    bundle.putAll(getIntent().getExtras());
                }
                String phone = etNumber.getText().toString().trim();
                String phoneNumber = tvCountryNumber.getText().toString().trim();

                bundle.putString("VerifyPhone", phoneNumber + "-" + phone);
                bundle.putInt("VerifyCodeFrom", 0);
                readyGo(RegisterVerifyActivity.class, bundle);
            } else if (booleanHttpState.getState() == HttpStateEnum.ERROR) {
                String errMsg = "";
                // With no connection the server message is replaced by "网络不可用". For example, an
                // ERROR while offline shows that text and not getMsg().
                if (NetUtils.isNetworkConnected(this)) {
                    errMsg = booleanHttpState.getMsg();
                } else {
                    errMsg = "网络不可用";
                }

                tvErrorMsg.setText(errMsg);
            }
        });


        /**
         * 人脸登录 观察者
         */
        mViewModel.mFaceLoginLiveData.observe(this, stringHttpState -> {
            checkState(stringHttpState);
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {

                // Face login success. Besides the token it stores isFaceLoginFlag in the
                // "temp_ydtb_sp" preferences.
                JSONObject object = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), JSONObject.class);
                String loginToken = object.getString("loginToken");

                SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(loginToken));

                //  判断标志存储
                SpUtils.getInstance("temp_ydtb_sp").put("isFaceLoginFlag", "true");

                Bundle bundle = new Bundle();
                if (getIntent().getExtras() != null) {
                    bundle.putAll(getIntent().getExtras());
                }
                String phone = etNumber.getText().toString().trim();
                String phoneNumber = tvCountryNumber.getText().toString().trim();
                bundle.putString("LoginPhone", phoneNumber + "-" + phone);

                ArrayList<String> tokenList = new ArrayList<>();
                tokenList.add(object.getString("id"));

                // The only path here that uses the loginAfter overload with a leading true
                // argument.
                LoginUtils.loginAfter(true, tokenList, phoneNumber + "-" + phone, bundle, this);
            } else if (stringHttpState.getState() == HttpStateEnum.ERROR) {
                tvErrorMsg.setText(stringHttpState.getMsg());
            }
        });

        // 指纹登录相关
        mViewModel.mFingerGetMobileNoByUniformId.observe(this, stringHttpState -> {
            checkState(stringHttpState);
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {
                // Fingerprint path, step two: "+86-" is put in front of the returned mobile number
                // before finger_FaceLogin is called.
                getMobileNoByUniformIdRes = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), GetMobileNoByUniformIdRes.class);
                mViewModel.finger_FaceLogin("+86-" + getMobileNoByUniformIdRes.getMobileNo(), getMobileNoByUniformIdRes.getVerifyCode(), LoginActivity.this);
            } else if (stringHttpState.getState() == HttpStateEnum.ERROR) {
                tvErrorMsg.setText(stringHttpState.getMsg());
            }
        });

        mViewModel.mFingerFaceLogin.observe(this, stringHttpState -> {
            checkState(stringHttpState);
            // Fingerprint path, final step. It reads the mobile number stored by the previous
            // observer and pairs it with the country code currently shown.
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {
                JSONObject object = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), JSONObject.class);
                String loginToken = object.getString("loginToken");

                SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(loginToken));

                Bundle bundle = new Bundle();
                if (getIntent().getExtras() != null) {
                    bundle.putAll(getIntent().getExtras());
                }
                String mobileNo = getMobileNoByUniformIdRes.getMobileNo();
                String countryCode = tvCountryNumber.getText().toString().trim();
                UserManager.getInstance().setLocalMobileNo(countryCode, mobileNo);
                bundle.putString("LoginPhone", countryCode + "-" + mobileNo);
                System.out.println("===============指纹登入:" + object.getString("id"));
                ArrayList<String> tokenList = new ArrayList<>();
                tokenList.add(object.getString("id"));
                LoginUtils.loginAfter(tokenList, countryCode + "-" + mobileNo, bundle, this);
            } else if (stringHttpState.getState() == HttpStateEnum.ERROR) {
                tvErrorMsg.setText(stringHttpState.getMsg());
            }
        });

        /**
         * 判断该手机号是否需要注册 若不需要注册，显示人脸登录界面
         * 去人脸识别验证
         */
        mViewModel.mLoginRegisterLiveData.observe(this, checkIsRegisterResHttpState -> {
            checkState(checkIsRegisterResHttpState);
            // A bound device starts face recognition, and its result returns through
            // onActivityResult. Otherwise a dialog explains that SMS login is needed.
            if (checkIsRegisterResHttpState.getState() == HttpStateEnum.SUCCESS) {
                try {
                    CheckIsRegisterRes checkIsRegisterRes = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(checkIsRegisterResHttpState.getT()), CheckIsRegisterRes.class);
                    // Face login starts only for a device the server reports as bound. The uuid is
                    // saved first, and the recognizer result returns through onActivityResult with
                    // REQUEST_FACE_LOGIN. Any parse or SDK exception is printed and a message is shown.
                    if (checkIsRegisterRes.isBindDevice()) {
                        SpUtils.getInstance("temp_ydtb_sp").put("face_uuid_login", checkIsRegisterRes.getUuid());
                        FaceAcSdkManager.getManagerApi().startRecognizer(this, 0.8f, REQUEST_FACE_LOGIN);
                        UserManager.getInstance().setPhotoUrl(checkIsRegisterResHttpState.getT().toString());
                    } else {
                        //弹出提示框
                        String errMsg = "当前设备非常用设备,需要短信登录";
                        tvErrorMsg.setText(errMsg);
                        LoginNoLastDeviceDialog noLastDeviceDialog = new LoginNoLastDeviceDialog(this);
                        // The dialog's action opens BindDeviceActivity with only the launching
                        // intent's extras. Unlike initBundle, no LOGIN_TYPE is added.
                        noLastDeviceDialog.setListener(() -> {
                            Bundle bundle = new Bundle();
                            if (getIntent().getExtras() != null) {
                                bundle.putAll(getIntent().getExtras());
                            }
                            readyGo(BindDeviceActivity.class, bundle);
                        });
                        noLastDeviceDialog.setContent(errMsg);
                        noLastDeviceDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    String errMsg = "人脸登录失败，请重试";
                    tvErrorMsg.setText(errMsg);
                    ToastUtils.showShortToast(this, errMsg);
                }

            } else if (checkIsRegisterResHttpState.getState() == HttpStateEnum.ERROR) {
                String errMsg;
                // The server message is always shown as a toast. The label shows either that
                // message or "网络不可用" when offline.
                ToastUtils.showShortToast(this, checkIsRegisterResHttpState.getMsg());
                if (NetUtils.isNetworkConnected(this)) {
                    errMsg = checkIsRegisterResHttpState.getMsg();
                } else {
                    errMsg = "网络不可用";
                }


                tvErrorMsg.setText(errMsg);
            }
        });


        // The DingDing code has been turned into a mobile number. It is stored locally and the
        // bind-device check runs again. loginType is already TYPE_DING_DING, so a bound result
        // continues into ding_ding_FaceLogin.
        mViewModel.mDingGetMobileNoByTmpAuthCode.observe(this, stringHttpState -> {
            checkState(stringHttpState);
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {
                getMobileNoByDingDingCodeRes = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), GetMobileNoByDingDingCodeRes.class);
                String phoneNumber = tvCountryNumber.getText().toString().trim();
                UserManager.getInstance().setLocalMobileNo(phoneNumber, getMobileNoByDingDingCodeRes.getMobile());
                mViewModel.checkBindDeviceData(phoneNumber + "-" + getMobileNoByDingDingCodeRes.getMobile(), this);
            } else if (stringHttpState.getState() == HttpStateEnum.ERROR) {
                tvErrorMsg.setText(stringHttpState.getMsg());
                // Errors are pushed as message type 16, the type that PushMessage below turns into
                // a DingDingAuthFailDialog.
                PushUtils.PushMessage(new MessageModel(16, stringHttpState.getMsg()));
            }
        });

        mViewModel.m_ding_ding_FaceLogin.observe(this, stringHttpState -> {
            checkState(stringHttpState);
            // DingDing login success. The mobile number comes from getMobileNoByDingDingCodeRes,
            // so it relies on the auth-code lookup having succeeded earlier.
            if (stringHttpState.getState() == HttpStateEnum.SUCCESS) {
                JSONObject object = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(stringHttpState.getT()), JSONObject.class);
                String loginToken = object.getString("loginToken");

                SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(loginToken));

                Bundle bundle = new Bundle();
                if (getIntent().getExtras() != null) {
                    bundle.putAll(getIntent().getExtras());
                }
                String mobileNo = getMobileNoByDingDingCodeRes.getMobile();
                String countryCode = tvCountryNumber.getText().toString().trim();
                UserManager.getInstance().setLocalMobileNo(countryCode, mobileNo);
                bundle.putString("LoginPhone", countryCode + "-" + mobileNo);
                System.out.println("===============钉钉登入:" + object.getString("id"));

                ArrayList<String> tokenList = new ArrayList<>();
                tokenList.add(object.getString("id"));
                LoginUtils.loginAfter(tokenList, countryCode + "-" + mobileNo, bundle, this);
            } else if (stringHttpState.getState() == HttpStateEnum.ERROR) {
                tvErrorMsg.setText(stringHttpState.getMsg());
                PushUtils.PushMessage(new MessageModel(16, stringHttpState.getMsg()));
            }
        });
    }

    /**
     * 判断电话格式是否合法
     */
    private boolean judgePhoneNumber() {
        // Only length is checked, not the digits. For example, "1234567" passes and "123456"
        // fails.
        String strPhone = etNumber.getText().toString().trim();

        if (TextUtils.isEmpty(strPhone))
            return false;

        if (strPhone.length() >= 7)
            // 判断电话格式
            return true;
        else
            return false;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New extras are merged into the current intent, so later getIntent().getExtras() reads,
        // such as the login bundles and sdk_user_func_type, see them. Keys that are not
        // overwritten keep their old values.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // 把新传入的Intent数据合并到当前Activity的Intent里
            getIntent().putExtras(bundle);
        }
    }


    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // Pairs with the startLocation call in onResume, so location does not run while paused.
        gaodeLocationUtils.stopLocation();
        ActivityInfo.endPauseActivity(getClass().getName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper once the activity is destroyed.
        gaodeLocationUtils.onDestroy();
    }

    /**
     * 指纹登录
     *
     * @param view
     */
    @OnClick(R.id.img_finger_login)
    void on_img_finger_login(View view) {
        UtilsLog.e("点击 指纹登入");

        // Verification starts only when a uniformId is stored. Its outcome reaches
        // fingerprintCallback, which continues the fingerprint chain.
        if (!StringUtils.isEmpty(SpUtils.getInstance("Finger").getString("uniformId"))) {
            new FingerprintVerifyManager.Builder(this)
                    .callback(fingerprintCallback)
                    .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();


        } else {
            ToastUtils.showShortToast(this, "您还没有开启指纹登录");
        }
    }

    /**
     * 钉钉登录
     */
    @OnClick(R.id.img_ding_ding_login)
    void img_ding_ding_login(View view) {
        UtilsLog.e("点击 钉钉登录");
        // A null API means creation failed in initView, so no request can be sent.
        if (iddShareApi == null) {
            ToastUtils.showShortToast(this, "钉钉登录暂不可用");
            return;
        }
        // loginType is set before the request so the later bind-device result follows the DingDing
        // branch.
        loginType = TYPE_DING_DING;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "sns_login";
        req.state = "mohelogin";
        // A request needing a newer API than the installed app supports is refused with a toast
        // and not sent.
        if (req.getSupportVersion() > iddShareApi.getDDSupportAPI()) {
            String errMsg = "钉钉版本过低，不支持登录授权";
            ToastUtils.showShortToast(this, errMsg);
        } else {
            iddShareApi.sendReq(req);
        }
    }

    /**
     * 关闭界面
     *
     * @param view
     */
    @OnClick(R.id.iv_close)
    void iv_close(View view) {
        UtilsLog.e("点击 关闭");
        close();
    }

    @Override
    public void PushMessage(MessageModel model) {
        super.PushMessage(model);
        // Type 14 finishes the screen. Type 15 carries a DingDing auth code, and "" plus the
        // object makes it a string, so a null object becomes "null". Type 16 shows the
        // auth-failure dialog with the message.
        if (model.getType() == 14) {
            finish();
        } else if (model.getType() == 15) {
            UtilsLog.e("钉钉 ： 收到授权码");
            mViewModel.ding_getMobileNoByTmpAuthCode("" + model.getObject());
        } else if (model.getType() == 16) {

            DingDingAuthFailDialog dingDingAuthFailDialog = new DingDingAuthFailDialog(this);
            dingDingAuthFailDialog.setMsg("" + model.getObject());
            dingDingAuthFailDialog.show();
        }
    }

    public void close() {
        // SdkSplashActivity is removed from ActivityManager before this screen finishes, so
        // closing here also drops that entry.
        ActivityManager.getInstance().removeActivity(SdkSplashActivity.class);
        finish();
    }
}
