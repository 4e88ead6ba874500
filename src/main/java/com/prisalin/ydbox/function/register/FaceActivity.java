/*
 * Runs the face check step of registration. Pressing start asks FaceViewModel for the user's
 * stored portrait URL; its success starts the recognizer against that URL, and a passing
 * recognizer result reports registration success, after which FaceResultActivity shows success. A
 * failed recognition opens FaceResultActivity for result as a failure page; returning from it
 * other than by its close or back path retries, either by fetching the portrait again or by
 * restarting the recognizer with the kept URL.
 */
package com.prisalin.ydbox.function.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.yd.faceac.FaceAcSdkManager;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.FaceAcUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

/**
 * 请开始人脸识别 自拍认证
 */
public class FaceActivity extends BaseActivity {
    /**
     * Request code for the recognizer; the failure page uses 123.
     */
    private static final int REQUEST_FACE_LOGIN = 4573;
    /**
     * Last portrait URL fetched; empty until the first success.
     */
    String headerUrl;
    String phoneNumber;

    private FaceViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face;
    }

    @Override
    public void initView() {
        phoneNumber = getIntent().getStringExtra("VerifyPhone");
        // During registration no one is signed in yet: the number being registered comes as VerifyPhone.
        if (StringUtils.isEmpty(phoneNumber)) phoneNumber = UserManager.getInstance().getMobileNo();
        // initLogic observes this ViewModel's LiveData, so it needs this line to have run first.
        mViewModel = ViewModelProviders.of(this).get(FaceViewModel.class);
    }

    @Override
    public void initLogic() {
        mViewModel.mGetSelfPortraitLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    headerUrl = state.getT().toString();
                    // The server portrait URL is the reference for the recognizer. It is kept in
                    // headerUrl so a retry skips re-fetching. The photo URL is stored before the
                    // SDK starts, and an SDK exception is reported with a toast.
                    UserManager.getInstance().setPhotoUrl(state.getT().toString());
                    FaceAcSdkManager.getManagerApi().startRecognizer(FaceActivity.this, headerUrl, 0.5f, REQUEST_FACE_LOGIN);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(this, getString(R.string.text_perform_face_registration_again));
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                // The error state's message is shown as is.
                ToastUtils.showShortToast(this, state.getMsg());
            }
        });
        mViewModel.mRegisterSuccessLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                Bundle bundle = new Bundle();
                // Only the tip is passed, so the result page falls back to its default title,
                // button text and success status, and its button goes on to MainActivity.
                bundle.putString(FaceResultActivity.KEY_STATUS_TIP, "现在您可以使用了");
                readyGo(FaceResultActivity.class, bundle);
            } else if (state.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, state.getMsg());
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success needs all three: this request code, RESULT_OK and FaceAcUtils confirming the
        // data; the number sent is the one resolved in initView.
        if (requestCode == REQUEST_FACE_LOGIN && resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {
            mViewModel.registerSuccess(phoneNumber, this);
        } else if (requestCode == REQUEST_FACE_LOGIN) {// 识别失败，跳转到结果页
            Bundle bundle = new Bundle();
            bundle.putString(FaceResultActivity.KEY_STATUS_TEXT, "验证失败");
            bundle.putString(FaceResultActivity.KEY_STATUS_TIP, "您的扫脸验证失败");
            bundle.putString(FaceResultActivity.KEY_BUTTON_TEXT, "重新开始扫脸");
            bundle.putBoolean(FaceResultActivity.KEY_BUTTON_FINISH, true);
            bundle.putBoolean(FaceResultActivity.KEY_STATUS, false);
            // KEY_BUTTON_FINISH makes the page's button just finish, which returns RESULT_CANCELED
            // here and so triggers a retry.
            readyGoForResult(FaceResultActivity.class, 123, bundle);
        } else if (requestCode == 123 && resultCode != -1 && resultCode != 300) {
            try {
                // With no kept URL the portrait is fetched again and its observer restarts the
                // recognizer; otherwise the recognizer restarts at once.
                if (StringUtils.isEmpty(headerUrl)) {
                    mViewModel.selfPortrait(phoneNumber);
                } else {
                    FaceAcSdkManager.getManagerApi().startRecognizer(FaceActivity.this, headerUrl, 0.5f, REQUEST_FACE_LOGIN);
                }
            } catch (Exception e) {
                // A failed restart is only printed; the user stays on this screen.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, with no result set.
        backPressed();
    }

    private void backPressed() {
        finish();
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("回退");
        finish();
    }

    @OnClick(R.id.btn_start)
    void btn_start(View view) {
        UtilsLog.e("开始扫脸");
        mViewModel.selfPortrait(phoneNumber);
    }
}
