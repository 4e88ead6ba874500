/*
 * Checks whether the mobileNo extra is registered, then runs face recognition and reports how it
 * ended. initLogic asks LoginViewModel for the check; the observer in initListener starts the
 * recognizer with the returned value on success, and onActivityResult turns the recognizer's
 * result into success or failure. Outcomes are pushed through PushUtils as a MessageModel with
 * code 9 carrying an SdkPushBean whose boolean marks success, and the activity then finishes.
 */
package com.prisalin.ydbox.function.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.yd.faceac.FaceAcSdkManager;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.FaceAcUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.login.LoginViewModel;
import com.prisalin.ydbox.function.login.bean.SdkPushBean;

public class SdkFaceRecognitionActivity extends BasePermissionsActivity {
    private static final int REQUEST_FACE_LOGIN = 4523;
    private LoginViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window features are set before super.onCreate because window
        // features must be requested before any content view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public void initLogic() {
        mViewModel.checkIsRegister(getIntent().getStringExtra("mobileNo"));
    }

    @Override
    public void initListener() {
        mViewModel.mCheckIsRegisterLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    // The returned value is passed to the recognizer and then stored as the user's
                    // photo URL, so it is stored only if starting the recognizer did not throw; a
                    // throw pushes a failure and closes the screen.
                    FaceAcSdkManager.getManagerApi().startRecognizer(this, state.getT().toString(), 0.8f, REQUEST_FACE_LOGIN);
                    UserManager.getInstance().setPhotoUrl(state.getT().toString());
                } catch (Exception e) {
                    PushUtils.PushMessage(new MessageModel(9, new SdkPushBean(false, "人脸识别启动失败")));
                    finish();
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                // An error forwards the state's own message as the failure text; other states are
                // only handed to checkState.
                PushUtils.PushMessage(new MessageModel(9, new SdkPushBean(false, state.getMsg())));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and leaving this way is reported as a failed
        // recognition.
        PushUtils.PushMessage(new MessageModel(9, new SdkPushBean(false, "人脸识别失败")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FACE_LOGIN) {
            //刷脸结果返回成功
            if (resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {
                PushUtils.PushMessage(new MessageModel(9, new SdkPushBean(true, "人脸识别成功")));
            } else {
                PushUtils.PushMessage(new MessageModel(9, new SdkPushBean(false, "人脸识别失败")));
            }
        }
        // The activity finishes after any result, even for other request codes, which push no
        // message.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sdk_face_recognition;
    }
}
