/*
 * Shows a user security screen with four rows: a fingerprint-login switch, a gesture-password
 * entry, a real-name authentication row and a change-mobile row. Whether the user counts as
 * registered comes from a per-mobile-number flag in shared preferences. That flag and the salesman
 * check decide which rows show and where the authentication row leads. The switch state comes from
 * a server check observed through HomeViewModel. Tapping the switch runs fingerprint verification;
 * its success asks the view model to flip the setting, and the set-result observer then updates
 * the local value, a preference entry and the icon. Changing the mobile number goes through a
 * warning dialog and face recognition, whose result returns through onActivityResult.
 */
package com.prisalin.ydbox.function.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yd.faceac.FaceAcSdkManager;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.common.dialog.alert.FingerDialog;
import com.prisalin.ydbox.common.dialog.alert.WarningDialog;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.FaceAcUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.biometricprompt.fingerprint.FingerprintCallback;
import com.prisalin.ydbox.function.biometricprompt.fingerprint.FingerprintVerifyManager;
import com.prisalin.ydbox.function.home.bean.CheckfingerfaceloginResBean;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;
import com.prisalin.ydbox.function.ocr.FacePictureActivity;

public class UserSafeActivity extends BaseNavActivity {
    @BindView(R.id.cl_authentication)
    ConstraintLayout cl_authentication;
    @BindView(R.id.img_finger)
    ImageView img_finger;
    @BindView(R.id.finger_cl)
    ConstraintLayout finger_cl;
    @BindView(R.id.tv_authentication_prompt)
    TextView tv_authentication_prompt;
    HomeViewModel homeViewModel;
    ConstraintLayout clGesture;
    WarningDialog warningDialog;
    /**
     * Server value of the fingerprint login setting, where "1" means enabled. It stays "0" until
     * the check response arrives, so a toggle before then requests enabling.
     */
    String fingerFaceLogin = "0";
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onSucceeded() {
            // Requests the opposite of the current setting: with fingerFaceLogin "1" it sends 0,
            // otherwise 1. The local value changes only later, when the set request reports
            // success.
            homeViewModel.finger_setFingerFaceLogin(!"1".equals(fingerFaceLogin) ? 1 : 0);
            ToastUtils.showShortToast(UserSafeActivity.this, "验证成功");
        }

        @Override
        public void onFailed() {
            ToastUtils.showShortToast(UserSafeActivity.this, "验证失败");
        }

        @Override
        public void onUsepwd() {
            ToastUtils.showShortToast(UserSafeActivity.this, "密码验证");
        }

        @Override
        public void onCancel() {
            ToastUtils.showShortToast(UserSafeActivity.this, "取消指纹识别");
        }

        @Override
        public void onHwUnavailable() {
            ToastUtils.showShortToast(UserSafeActivity.this, "指纹模块不可用");
        }

        @Override
        public void onNoneEnrolled() {
            // No fingerprint is enrolled on the device, so a dialog is shown instead of a toast.
            new FingerDialog(UserSafeActivity.this).show();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_safe;
    }

    @Override
    public void initView() {
        // initLogic and initListener dereference homeViewModel and clGesture, so these assignments
        // have to happen before either runs.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        finger_cl.setBackground(BackGroundUtils.setBackgroupForDynamic(15, "#ffffff", "#ffffff"));
        cl_authentication.setBackground(BackGroundUtils.setBackgroupForDynamic(15, "#ffffff", "#ffffff"));
        warningDialog = new WarningDialog(this);
        // The gesture row is looked up by hand here instead of being bound with the annotated
        // fields.
        clGesture = findViewById(R.id.cl_gesture);
    }


    @Override
    public void initLogic() {
        updateFingerAndAuthenticationBtnByEmpType();
    }

    @Override
    public void initListener() {
        homeViewModel.mFingerCheckfingerfacelogin.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    // Round-trips the response payload through JSON to turn it into the bean. Any
                    // exception leaves fingerFaceLogin and the icon as they were.
                    CheckfingerfaceloginResBean checkfingerfaceloginResBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), CheckfingerfaceloginResBean.class);

                    fingerFaceLogin = checkfingerfaceloginResBean.getFingerFaceLogin();
                    if ("1".equals(fingerFaceLogin)) {
                        img_finger.setImageResource(R.drawable.icon_switch_open);
                    } else {
                        img_finger.setImageResource(R.drawable.icon_switch_close);
                    }
                } catch (Exception e) {
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
            }
        });
        homeViewModel.mFingerSetFingerFaceLogin.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    UtilsLog.e("开启指纹成功");
                    // Flips the stored setting. Going from anything but "1" to "1" stores the
                    // user's uniform name under the "Finger" preferences; going back removes it.
                    // Example: "0" becomes "1", the name is stored and the open icon is shown.
                    if(!"1".equals(fingerFaceLogin)){
                        fingerFaceLogin = "1";
                        SpUtils.getInstance("Finger").put("uniformId", UserManager.getInstance().getUserInfo().getUniformName());
                        img_finger.setImageResource(R.drawable.icon_switch_open);
                    } else {
                        fingerFaceLogin = "0";
                        SpUtils.getInstance("Finger").remove("uniformId");
                        img_finger.setImageResource(R.drawable.icon_switch_close);
                    }
                } catch (Exception e) {
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(UserSafeActivity.this, "设置失败");
            }
        });

        clGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserSafeActivity.class);
                Intent intent = new Intent(UserSafeActivity.this, GesturePsdActivity.class);
                UserSafeActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    protected void onResume() {
        // The two resume trace calls wrap the whole method, so the registration check below runs
        // between them.
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Re-evaluated on every resume, so a flag written while this screen was in the background
        // shows on return. The key is "success" plus the mobile number, and only the string "true"
        // counts as registered.
        if("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))){
            authenticationUi();
        }else{
            unAuthenticationUi();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void unAuthenticationUi(){
        tv_authentication_prompt.setText("未认证");
        tv_authentication_prompt.setTextColor(ContextCompat.getColor(this, R.color.color_theme));
    }

    private void authenticationUi(){
        tv_authentication_prompt.setText("已认证");
        tv_authentication_prompt.setTextColor(ContextCompat.getColor(this, R.color.color_FF999999));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4434 is the request code passed to startRecognizer in modify_mobile_cl; no other request
        // code is handled here.
        if (requestCode == 4434) { // 人脸识别
            // Both a RESULT_OK code and a positive check of the returned data are needed before
            // the change-mobile screen opens.
            if (resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {
                UtilsLog.e("人脸识别成功");
                readyGo(ModifyMobileActivity.class);
            } else {
                ToastUtils.showShortToast(this, "人脸识别识别");
            }
        }
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("点击 退出");
        finish();
    }

    @OnClick(R.id.finger_switch)
    void finger_switch(View view){
        // Verification outcomes are reported to fingerprintCallback, whose success path requests
        // the toggle.
        new FingerprintVerifyManager.Builder(this)
                .callback(fingerprintCallback)
                .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        dialog.dismiss();
    }

    @OnClick(R.id.img_finger)
    void on_img_finger(View v) {
        // Same verification as finger_switch, so tapping either the row or the icon leads to the
        // same toggle.
        new FingerprintVerifyManager.Builder(this)
                .callback(fingerprintCallback)
                .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        dialog.dismiss();
    }

    @OnClick(R.id.cl_authentication)
    void on_cl_authentication(View v) {
        UtilsLog.e("点击实名认证");
        // Registered users go to the authentication details. Unregistered non-salesmen start the
        // face picture flow, and unregistered salesmen get no response to the tap.
        if("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))){
            startActivity(new Intent(this, AuthenticationActivity.class));
        }else{
            if (!EmployeeUtils.isSalesman()) {
                startFacePictureActivity();
            }
        }
    }

    private void startFacePictureActivity() {
        // The face picture screen receives the current mobile number and a VerifyCodeFrom value of
        // 1.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", UserManager.getInstance().getMobileNo());
        bundle.putInt("VerifyCodeFrom", 1);
        Intent intent = new Intent(this, FacePictureActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.modify_mobile_cl)
    void modify_mobile_cl(View view) {
        UtilsLog.e("点击修改手机号码");
        // The recognizer starts only once the warning dialog's listener fires. The self-portrait
        // URL, 0.8f and request code 4434 are passed as they are, and the result comes back in
        // onActivityResult.
        warningDialog.setListener(() -> FaceAcSdkManager.getManagerApi().startRecognizer(UserSafeActivity.this, UserManager.getInstance().getUserInfo().getSelfPortraitResUrl(), 0.8f, 4434));
        warningDialog.show();
    }

    /**
     * Only a registered non-salesman sees the fingerprint and gesture rows and triggers the server
     * check that feeds the switch icon. Every other combination hides both rows, so no check
     * request is sent.
     */
    private void updateFingerAndAuthenticationBtnByEmpType() {
        boolean isSales = EmployeeUtils.isSalesman();
        if("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))){
            if (isSales) {//代理
                finger_cl.setVisibility(View.GONE);
                clGesture.setVisibility(View.GONE);
            } else{ //非代理
                homeViewModel.finger_checkfingerfacelogin(this);
                finger_cl.setVisibility(View.VISIBLE);
                clGesture.setVisibility(View.VISIBLE);
            }
        }else{
            finger_cl.setVisibility(View.GONE);
            clGesture.setVisibility(View.GONE);
        }

    }
}
