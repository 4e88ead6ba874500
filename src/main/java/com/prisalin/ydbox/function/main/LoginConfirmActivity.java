/*
 * Confirms or cancels a web login for a QR string passed in the WEB_LOGIN extra. By default,
 * confirm sends webLogin through the view model. When the cas_type extra is "idaas", it instead
 * calls the CertificateLogin SDK with an access token read from the "idaas" preferences, logging
 * each step to the server. Success ends with RESULT_OK and cancel with 10999. A failure switches
 * the screen to a time-out state in which the confirm button closes the screen.
 */
package com.prisalin.ydbox.function.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.Bonree;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.meltera.idp4zerotrustlibrary.CertificateLogin;
import com.meltera.idp4zerotrustlibrary.service.OneTimeLoginService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.IdaasLoginRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.home.bean.IdaasRusltBean;

public class LoginConfirmActivity extends BaseNavActivity implements View.OnClickListener {
    private LoginConfirmViewModel mViewModel;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvState;
    private ImageView ivStatePhoto;
    /**
     * Extra key for the scanned QR string that initLogic reads and every request sends.
     */
    public final static String WEB_LOGIN = "webLogin";
    /**
     * Stays null when the intent has no extras, and is then sent as null.
     */
    private String scanQrString;
    /**
     * 特殊账户人脸识别
     */
    public static final int SPECAIL_ACCOUNT_FACE_CHECK = 1394;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_confirm;
    }

    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this).get(LoginConfirmViewModel.class);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        tvState = findViewById(R.id.tv_state);
        ivStatePhoto = findViewById(R.id.iv_state_photo);
        // Sets the normal confirm state before any click can change the button text.
        setWebLoginState();
    }

    @Override
    public void initListener() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            scanQrString = bundle.getString(WEB_LOGIN);
        }
        mViewModel.mWebLoginLiveData.observe(this, new Observer<HttpState<Object>>() {
            @Override
            public void onChanged(@Nullable HttpState<Object> httpState) {
                // SUCCESS returns RESULT_OK. ERROR shows a fixed time-out message whatever the
                // server reported, and the screen stays open.
                checkState(httpState);
                if (httpState.getState() == HttpStateEnum.SUCCESS) {
                    setResult(RESULT_OK);
                    finish();
                } else if (httpState.getState() == HttpStateEnum.ERROR) {
                    setRequestTimeOutState("请求超时，请稍后再试");
                }
            }
        });

        mViewModel.mWebLoginCancelLiveData.observe(this, new Observer<HttpState<Object>>() {
            @Override
            public void onChanged(@Nullable HttpState<Object> httpState) {
                checkState(httpState);
                if (httpState.getState() == HttpStateEnum.SUCCESS) {
                    // The caller gets 10999 for a cancel, so it can tell a cancel apart from
                    // RESULT_OK and from the default RESULT_CANCELED.
                    setResult(10999);
                    finish();
                } else if (httpState.getState() == HttpStateEnum.ERROR) {
                    // On a cancel error only a toast appears, and the screen stays in its current
                    // state.
                    ToastUtils.showShortToast(LoginConfirmActivity.this, httpState.getMsg());
                }
            }
        });

        //idaas 登入日志
        mViewModel.mIdaasScanLoginLog.observe(this, new Observer<HttpState<Object>>() {
            @Override
            public void onChanged(@Nullable HttpState<Object> httpState) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The button text doubles as the state flag: setRequestTimeOutState sets this same
                // literal, so after any failure the confirm click closes the screen instead of
                // retrying.
                if ("重新扫码".equals(btnConfirm.getText().toString())) {
                    finish();
                } else {
                    if("idaas".equals(getIntent().getStringExtra("cas_type")) ){
                        idaasLogin();
                    }else{
                        mViewModel.webLogin(scanQrString);
                    }

                }
                break;
            case R.id.btn_cancel:
                mViewModel.webLoginCancel(scanQrString);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        MethodInfo.onClickEventEnd();
    }

    //idaas 登入设置
    void idaasLogin(){
        try {
            // A missing stored value, a parse failure or a null token object throws here and ends
            // in the catch block below before the SDK is called.
            final IdaasRusltBean.DataBean loginDataBean = FastJsonInstrumentation.parseObject(SpUtils.getInstance("idaas").getString("loginInfo"), IdaasRusltBean.DataBean.class);
            // The attempt is logged with an empty response before the SDK call, and the result or
            // failure is logged again, so one confirm gives two log entries.
            mViewModel.idaasScanLoginLog(scanQrString,"");
            CertificateLogin.getInstance(LoginConfirmActivity.this).oneTimeLogin(scanQrString, loginDataBean.getAccessTokenDto().getAccessToken(), new OneTimeLoginService() {
                @Override
                public void onSuccess(String result) {
                    UtilsLog.e("onSuccess: result="+result);
                    mViewModel.idaasScanLoginLog(scanQrString, result);
                    final JSONObject jsonObject = JSON.parseObject(result);

                    // The SDK result is treated as JSON whose "code" is compared as the string
                    // "200"; any other code shows the returned "message".
                    if("200".equals(jsonObject.getString("code"))){
                        // runOnUiThread runs the block at once on the main thread, or posts it
                        // there from any other thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing "message" is shown as the text "null", because null +
                                // "" yields "null".
                                setRequestTimeOutState( jsonObject.getString("message")+"");
                            }
                        });
                    }
                }

                @Override
                public void onFail(String errorCode, final String errors) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewModel.idaasScanLoginLog(scanQrString,"onFail: errorCode=" + errorCode + ";errors=" + errors);
                            setRequestTimeOutState(errors);
                            UtilsLog.e("onFail: errorCode=" + errorCode + ";errors=" + errors);
                            // On "401" a fresh token is fetched and stored for the next attempt.
                            // This attempt still ends in the time-out state.
                            if("401".equals(errorCode)){
                                String userId = AccountManager.getInstance().getMultipleAccounts().getUserId();
                                loginIdass(userId);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            // Any exception shows a toast, sends its message as the log response and reports it to
            // Bonree.
            ToastUtils.showShortToast(LoginConfirmActivity.this,"登入系统非idaas 系统");
            e.printStackTrace();
            mViewModel.idaasScanLoginLog(scanQrString,e.getMessage());
            Bonree.setCustomException(e);
        }
    }
    /**
     * Fetches an access token for userId and stores the result as JSON under "loginInfo" in the
     * "idaas" preferences, where idaasLogin reads it. A failure or an exception in the conversion
     * leaves the stored value unchanged.
     */
    void loginIdass(String userId){
        new IdaasLoginRequest<>(new ApiAppNetListener<Object>() {
            @Override
            public void Success(Object result) {
                try {
                    //存入本地
                    UtilsLog.e("idaas 登入成功 ");
                    IdaasRusltBean.DataBean dataBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(result), IdaasRusltBean.DataBean.class);
                    if (dataBean != null) {
                        SpUtils.getInstance("idaas").put("loginInfo", FastJsonInstrumentation.toJSONString(dataBean));
                    }
                }catch (Exception e){
                    e.getMessage();
                }
            }

            @Override
            public void onfail(HttpResult<Object> httpResult, String message) {

            }
        }).getData(userId);
    }
    private void setRequestTimeOutState(String content) {
        // Concatenating with "" turns a null content into the visible text "null" instead of
        // throwing.
        tvState.setText(""+content);
        btnConfirm.setText("重新扫码");
        ivStatePhoto.setImageResource(R.drawable.icon_login_time_out);
    }

    private void setWebLoginState() {
        tvState.setText("网页登录确认");
        btnConfirm.setText("确认登录");
        ivStatePhoto.setImageResource(R.drawable.icon_login_web);
    }

}
