/*
 * Shows the name, ID number and expiry date returned by IDCardActivity, lets the user correct the
 * name, and sends that name for verification through IDCardViewModel. While the request runs,
 * isLoading blocks repeat taps and drives a loading animation on the commit button. The verify
 * LiveData decides what comes next. Success opens FaceActivity with the phone and card number;
 * failure opens FaceResultActivity with the failure message. Both outcomes end the loading state.
 */
package com.prisalin.ydbox.function.ocr;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UIUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.register.FaceActivity;
import com.prisalin.ydbox.function.register.FaceResultActivity;

/**
 * 身份证识别结果确认界面
 */
public class IDCardConfirmActivity extends BaseActivity {

    private TextView nameView, numView, datelineView, nameTipView, commitView;
    private IDCardViewModel viewModel;
    /**
     * True from a started request until endVerify; it both ignores further taps and stops the
     * animation loop.
     */
    private boolean isLoading;
    /**
     * Animation level counter, reset to zero on each start.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_id_card_confirm;
    }

    @Override
    public void initView() {
        viewModel = ViewModelProviders.of(this).get(IDCardViewModel.class);
        nameView = findViewById(R.id.id_card_confirm_name);
        numView = findViewById(R.id.id_card_confirm_num);
        datelineView = findViewById(R.id.id_card_confirm_dateline);
        nameTipView = findViewById(R.id.id_card_confirm_name_tip);
        commitView = findViewById(R.id.id_card_confirm_next);
    }

    @Override
    public void initListener() {
        commitView.setOnClickListener(v -> {
            String name = nameView.getText().toString().trim();
            startVerify(name);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.id_card_confirm_repeat).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The tip beside the name field is hidden once the field gains focus and is not shown
        // again here.
        nameView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                nameTipView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initLogic() {
        Intent intent = getIntent();
        if (intent != null) {
            nameView.setText(intent.getStringExtra(IDCardActivity.KEY_NAME));
            numView.setText(intent.getStringExtra(IDCardActivity.KEY_ID_NUMBER));
            datelineView.setText(intent.getStringExtra(IDCardActivity.KEY_DATELINE));
            // The tip's right margin grows with the name length, clamped to 1..5 characters:
            // margin = dip2px(8 + 18 × length). An empty name gives dip2px(26), a two-character
            // name dip2px(44), and seven characters dip2px(98).
            int length = nameView.getText().toString().trim().length();
            length = (length < 1) ? 1 : Math.min(length, 5);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) nameTipView.getLayoutParams();
            lp.rightMargin = UIUtils.dip2px(8 + length * 18);
        }
        viewModel.mIdCardVerifyLiveData.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                Bundle bundle = new Bundle();
                bundle.putString("VerifyPhone", getIntent().getStringExtra("VerifyPhone"));
                // The card number comes from the incoming extras, while the name sent for
                // verification is the possibly edited on-screen text.
                bundle.putString("cardno", getIntent().getStringExtra(IDCardActivity.KEY_ID_NUMBER));
                readyGo(FaceActivity.class, bundle);
                endVerify();
            } else if (state.getState() == HttpStateEnum.ERROR) {
                // On failure, the message from the state becomes the tip on the result screen.
                UtilsLog.e(FastJsonInstrumentation.toJSONString(state));
                Bundle bundle = new Bundle();
                bundle.putString("key_status_text", "验证失败");
                bundle.putString("key_status_tip", state.getMsg());
                bundle.putString("key_button_text", "重新开始验证");
                bundle.putBoolean("key_button_finish", true);
                bundle.putBoolean("key_status", false);
                readyGo(FaceResultActivity.class, bundle);
                endVerify();
            }
        });
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View v) {
        UtilsLog.e("回退");
        finish();
    }

    /**
     * Rejects names shorter than two characters after trimming; otherwise it sends the request
     * before starting the button animation.
     */
    private void startVerify(String name) {
        if (isLoading) {
            return;
        }
        if (name.length() < 2) {
            ToastUtils.showShortToast(this, "请输入正确的姓名");
            return;
        }
        isLoading = true;
        viewModel.policeVerify(name);

        final Drawable drawable = getResources().getDrawable(R.drawable.loading_anim);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        commitView.setCompoundDrawables(null, null, drawable, null);
        // The side padding centres the text plus spinner. With a 900 px button, dip2px(64) of 192
        // and a 60 px drawable, left = (900 - 192 - 60) / 2 = 324.
        int left = (commitView.getWidth() - UIUtils.dip2px(64) - drawable.getIntrinsicWidth()) / 2;
        commitView.setPadding(left, commitView.getPaddingTop(), left, commitView.getPaddingBottom());
        count = 0;
        // Every 30 ms the drawable level rises by 100. The runnable re-posts itself only while
        // isLoading holds, so at most one more tick runs after endVerify.
        commitView.postDelayed(new Runnable() {
            @Override
            public void run() {
                count += 100;
                drawable.setLevel(count);
                if (isLoading) {
                    commitView.postDelayed(this, 30);
                }
            }
        }, 30);
    }

    private void endVerify() {
        isLoading = false;
        commitView.setCompoundDrawables(null, null, null, null);
        commitView.setText("下一步");
    }

    @Override
    protected void onDestroy() {
        // Clearing isLoading here stops any pending animation tick from re-posting.
        super.onDestroy();
        endVerify();
    }
}
