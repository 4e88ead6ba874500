/*
 * Second step of SMS verification: reads the phone number, a mode value and an optional face-check
 * id from the intent, lets the user type the code into a VerifyCodeView, and sends it for
 * checking. Mode 1 uses the registration calls sendSms and verifySms, and on success stores the
 * register token and opens FacePictureActivity. Mode 0 uses the login calls, and on success stores
 * the decrypted login token and hands off to LoginUtils.loginAfter. A 10-second countdown blocks
 * the resend text when the screen opens and after each successful send.
 */
package com.prisalin.ydbox.function.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.KeyboardUtils;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.app.LoginUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.wedgit.VerifyCodeView;
import com.prisalin.ydbox.function.ocr.FacePictureActivity;

import java.util.ArrayList;

public class RegisterVerifyActivity extends BasePermissionsActivity implements View.OnClickListener, VerifyCodeView.Listener {
    private static final String TAG = "RegisterVerifyActivity";
    public static final String VERIFY_PHONE = "VerifyPhone";
    public static final String VERIFY_CODE_FROM = "VerifyCodeFrom";
    public static final String CHECK_FACE_ID = "check_face_id";
    /**
     * Phone as passed by the previous screen, "<country code>-<number>" from RegisterActivity; a
     * null or empty value blocks resends in onClick.
     */
    public String verifyPhone = null;
    /**
     * 0 selects the login calls and 1 the registration calls; -1, kept when there are no extras,
     * matches neither, so resend and code completion do nothing.
     */
    public int verifyCodeFrom = -1;
    @BindView(R.id.tv_hint)
    public TextView tv_hint;
    @BindView(R.id.verify_code_view)
    VerifyCodeView verify_code_view;
    @BindView(R.id.tv_count_down)
    TextView tv_count_down;
    CountDownTimer countDownTimer;

    private RegisterViewModel mViewModel;

    /**
     * Optional face-check id; when non-empty it is placed first in the id list given to
     * loginAfter.
     */
    private String id ="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_verify;
    }

    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
    }

    @Override
    public void initLogic() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            verifyPhone = extras.getString(VERIFY_PHONE);
            // getInt yields 0 when the key is missing, so extras without VERIFY_CODE_FROM select
            // the login path.
            verifyCodeFrom = extras.getInt(VERIFY_CODE_FROM);
            // getString returns null when the key is absent, replacing the "" default;
            // TextUtils.isEmpty later treats both alike.
            id = extras.getString(CHECK_FACE_ID);
        } else {
            ToastUtils.showShortToast(this, "手机号码获取失败,请重新获取");
        }

        mViewModel.mSendSmsLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                ToastUtils.showShortToast(this, state.getMsg());
                // The toast is shown even while finishing, but view updates and the countdown are
                // skipped.
                if (isFinishing()) {
                    return;
                }
                tv_hint.setText(getString(R.string.text_sms_send_success));
                tv_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FF111111));
                startCountDown();
            } else if (state.getState() == HttpStateEnum.ERROR) {
                if (!isFinishing()) {
                    tv_hint.setText(state.getMsg());
                    tv_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FFFD5F5F));
                }
                ToastUtils.showShortToast(this, state.getMsg());
            }
        });

        mViewModel.mVerifySmsLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                // The token goes into the static ActionConstant.REGISTER_TOKEN field, not the
                // bundle; only the phone is passed to FacePictureActivity.
                ActionConstant.REGISTER_TOKEN = state.getT().getToken();
                Bundle bundle = new Bundle();
                bundle.putString(VERIFY_PHONE, verifyPhone);
                readyGo(FacePictureActivity.class, bundle);
            } else if (state.getState() == HttpStateEnum.ERROR) {
                if (!isFinishing()) {
                    tv_hint.setText(state.getMsg());
                    tv_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FFFD5F5F));
                    // A failed check empties the code boxes so the user can type again.
                    verify_code_view.clearText();
                }
                ToastUtils.showShortToast(this, state.getMsg());
            }
        });

        mViewModel.mLoginVerifyPhoneLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                ToastUtils.showShortToast(this, state.getMsg());
                if (isFinishing()) {
                    return;
                }

                tv_hint.setText(getString(R.string.text_sms_send_success));
                tv_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FF111111));
                startCountDown();
            } else if (state.getState() == HttpStateEnum.ERROR) {
                // Unlike the registration send observer, a failed login send also cancels the
                // running countdown.
                stopCountDown();
                if (!isFinishing()) {
                    tv_hint.setText(state.getMsg());
                    tv_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FFFD5F5F));
                }
                ToastUtils.showShortToast(this, state.getMsg());
            }
        });

        mViewModel.mLoginVerifyCodeLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                // The response object is turned into JSON text and parsed back so its loginToken
                // and id fields can be read by name.
                JSONObject object =  FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()),JSONObject.class);
                // The token is decrypted through LTUtils before it is stored under "loginToken" in
                // the "LOGIN" preferences.
                SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(object.getString("loginToken")));
                Bundle bundle = new Bundle();
                bundle.putString("LoginPhone", verifyPhone);
                /** 把跳转信息原路携带 */
                if (getIntent().getExtras()!=null){
                    // This also copies VerifyPhone, VerifyCodeFrom and check_face_id into the
                    // bundle next to LoginPhone.
                    bundle.putAll(getIntent().getExtras());
                }
                Log.d(TAG, "设备绑定页面进行人脸验证后返回的id："+id);
                ArrayList<String> list = new ArrayList<>();
                boolean isCallBack = false;
                //是否需要进行人脸回调
                if (!TextUtils.isEmpty(id)) {
                    list.add(id);
                    isCallBack =true;
                }
                // Example: with face id "a" and response id "b" the list is ["a","b"] and
                // isCallBack is true; with no face id it is ["b"] and false.
                list.add(object.getString("id"));
                LoginUtils.loginAfter(isCallBack,list, verifyPhone,  bundle, this);
            } else if (state.getState() == HttpStateEnum.ERROR) {
                if (!isFinishing()) {
                    tv_hint.setText(state.getMsg());
                    tv_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FFFD5F5F));
                    verify_code_view.clearText();
                }
                ToastUtils.showShortToast(this, state.getMsg());
            }
        });
        // Focus and the soft keyboard go to the code view so typing can start at once.
        verify_code_view.setFocusable(true);
        verify_code_view.requestFocus();
        KeyboardUtils.showSoftInput(this);
    }

    @Override
    public void initListener() {
        verify_code_view.setOnCompleteListener(this);
        tv_count_down.setOnClickListener(this);
        // The countdown starts as soon as listeners are set, so resending is blocked for the first
        // 10 seconds the screen is open.
        startCountDown();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        // A resend goes out only from the countdown text, which stays disabled while a countdown
        // runs, and only when a phone number was received.
        if (view.getId() == R.id.tv_count_down && !TextUtils.isEmpty(verifyPhone)) {
            // 0: 登录验证码, 1: 注册验证码
            if (verifyCodeFrom == 0) {
                mViewModel.loginVerifyPhone(verifyPhone);
            } else if (verifyCodeFrom == 1) {
                mViewModel.sendSms(verifyPhone);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        MethodInfo.onClickEventEnd();
    }

    private void startCountDown() {
        // Runs 10000 ms with a tick every 1000 ms; the label shows the remaining milliseconds
        // divided by 1000, so 4500 ms shows 4.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Any exception while setting the label is caught and dropped.
                try {
                    tv_count_down.setText("重新获取验证码（" + l / 1000 + "）");
                } catch (Exception e) {
                }

            }

            @Override
            public void onFinish() {
                try {
                    tv_count_down.setText("重新获取验证码");
                    tv_count_down.setEnabled(true);
                    tv_count_down.setTextColor(ContextCompat.getColor(RegisterVerifyActivity.this, R.color.color_FF333333));
                } catch (Exception e) {
                }
            }
        };
        // This replaces any hint set just before, including the success text from the send
        // observers, with the sent-to text and the phone.
        tv_hint.setText("短信验证码已发送至" + verifyPhone);
        // Each call makes a new timer and keeps only the latest in countDownTimer, which is the
        // one stopCountDown cancels.
        countDownTimer.start();
        tv_count_down.setEnabled(false);
        tv_count_down.setTextColor(ContextCompat.getColor(this, R.color.color_FF999999));
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onComplete(String content) {
        Log.d(TAG, "onComplete: " + content);
        // The view reports the entered code; an empty one is ignored, and the mode picks which
        // check to call, with the login check also given this activity.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (verifyCodeFrom == 0) {
            mViewModel.loginVerifySmsCode(verifyPhone, content, this);
        } else if (verifyCodeFrom == 1) {
            mViewModel.verifySms(verifyPhone, content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick or finish callback runs after the activity is
        // destroyed.
        stopCountDown();
    }

    @Override
    public void PushMessage(MessageModel messageModel) {
        super.PushMessage(messageModel);
        // A pushed message of type 14 closes this screen; any other type only reaches the base
        // handler.
        if (messageModel.getType() == 14) {
            this.finish();
        }
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("回退");
        finish();
    }

}
