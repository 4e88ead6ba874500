/*
 * Shows the outcome of a face check from intent extras: a title, a tip, a button label, whether
 * the button only closes this page, and a pass or fail status that picks the icon, title colour
 * and whether the close control shows. Missing texts fall back to the success wording. Back and
 * close set result code 300, which FaceActivity reads as no retry; the button either finishes,
 * leaving the default cancel result, or clears the tracked activities and opens MainActivity.
 */
package com.prisalin.ydbox.function.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;

/**
 * FaceResultActivity
 * 人脸识别结果页面
 *
 */
public class FaceResultActivity extends BaseActivity {
    //跳转参数
    private String statusText;
    private String statusTip;
    private String buttonText;
    private boolean isFinish;
    /**
     * Defaults to success; initLogic also reads the extra with true as its default.
     */
    private boolean faceResult = false;

    public static final String KEY_STATUS_TEXT = "key_status_text";
    public static final String KEY_STATUS_TIP = "key_status_tip";
    public static final String KEY_BUTTON_TEXT = "key_button_text";
    public static final String KEY_BUTTON_FINISH = "key_button_finish";
    public static final String KEY_STATUS = "key_status";
    /**
     * Filled by FaceResultActivity_ViewBinding rather than findViewById.
     */
    @BindView(R.id.cl_closed)
    ConstraintLayout cl_closed;

    private ImageView ivResult;
    @BindView(R.id.btn_finish)
    Button btn_finish;
    private TextView tvDescription;
    private TextView tvResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_result;
    }

    @Override
    public void initView() {
        ivResult = findViewById(R.id.iv_result);
        tvDescription = findViewById(R.id.tv_description);
        tvResult = findViewById(R.id.tv_result);
    }

    @Override
    public void initLogic() {
        Intent intent = getIntent();
        if (intent != null) {
            statusText = intent.getStringExtra(KEY_STATUS_TEXT);
            statusTip = intent.getStringExtra(KEY_STATUS_TIP);
            buttonText = intent.getStringExtra(KEY_BUTTON_TEXT);
            isFinish = intent.getBooleanExtra(KEY_BUTTON_FINISH, false);
            faceResult = intent.getBooleanExtra(KEY_STATUS, true);
        }
        // The close control appears only on the failure page.
        if (faceResult) {
            cl_closed.setVisibility(View.GONE);
        } else {
            cl_closed.setVisibility(View.VISIBLE);
        }
        // Each empty text gets the success wording, so a caller passing only a tip, as
        // FaceActivity does on success, still shows a full success page.
        if (TextUtils.isEmpty(statusText)) {
            statusText = "实名认证通过";
        }
        if (TextUtils.isEmpty(statusTip)) {
            statusTip = "现在您可以使用了";
        }
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "开始使用";
        }
        show();
    }

    @Override
    public void initListener() {

    }

    /**
     * Writes fixed success texts, icon and colour, ignoring the extras that show uses.
     */
    private void showSuccess() {
        btn_finish.setText("开始使用");

        ivResult.setImageResource(R.drawable.icon_certification_passed);
        tvDescription.setText("现在您可以使用了");
        tvResult.setText("实名认证通过");
        tvResult.setTextColor(ContextCompat.getColor(this, R.color.color_FF35d850));
    }

    /**
     * Icon and title colour follow faceResult; the texts come from the fields resolved in
     * initLogic.
     */
    private void show() {
        btn_finish.setText(buttonText);

        ivResult.setImageResource(faceResult ? R.drawable.icon_certification_passed : R.drawable.icon_authentication_failed);
        tvDescription.setText(statusTip);
        tvResult.setText(statusText);
        tvResult.setTextColor(ContextCompat.getColor(this, faceResult ? R.color.color_FF35d850 : R.color.color_FFFF6060));
    }

    /**
     * 重写返回方法
     */
    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place before the activity finishes and the
        // caller sees 300.
        setResult(300);
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.cl_closed)
    void on_cl_closed(View view) {
        UtilsLog.e("回退");
        // Same 300 as back, so the caller does not retry.
        setResult(300);
        finish();
    }

    @OnClick(R.id.btn_finish)
    void on_finish(View view) {
        UtilsLog.e("开始使用");
        // With isFinish the page just closes and the caller receives the default cancel result;
        // otherwise every tracked activity is removed before MainActivity opens.
        if (isFinish) {
            finish();
        } else {
            ActivityManager.getInstance().removeAll();
            readyGo(MainActivity.class);
        }
    }


    /**
     * Offers a return to login: choice 0 restarts LoginActivity in a new task, and the other
     * choice does nothing.
     */
    private void backPressed() {
        BottomSheetDialogUtils.with(this)
                .setTitle("温馨提示")
                .setMessage("如果要返回，则返回到登陆界面")
                .setContentList("返回", "不了")
                .show((view, which) -> {
                    if (which == 0) {
                        LoginActivity.startNewTask(this, null);
                    }
                });
    }

}
