/*
 * Collects a phone number and country code for registration, asks the view model to send an SMS
 * code, and on success opens RegisterVerifyActivity with the combined number. A watcher on the
 * number field enables the next button only for exactly 11 trimmed characters. The country code
 * comes back from AreaCodeActivity through onActivityResult, which also remembers the chosen list
 * position for the next pick. initView looks up the view model and views that initLogic and
 * initListener use, and send results arrive through mSendSmsLiveData, observed in initLogic.
 */
package com.prisalin.ydbox.function.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.register.bean.CountryCodeBean;

public class RegisterActivity extends BasePermissionsActivity {
    /**
     * Request code matched in onActivityResult to recognise the area-code picker's result.
     */
    private static final int REQUEST_AREA_CODE = 4570;

    private Button btnNext;
    private EditText etNumber;
    private TextView tvPrivacy;
    private TextView tvCountryNumber;
    private TextView tvErrorMsg;
    private ConstraintLayout layoutCountryNumber;

    /**
     * List position of the current country code, sent to the picker as SELECT_POSITION; stays 0
     * until a pick returns.
     */
    private int areaCodePosition = 0;

    private RegisterViewModel mViewModel;

    /**
     * The "<country code>-<number>" value passed to the last sendSms call.
     */
    private String mSentPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        btnNext = findViewById(R.id.btn_next);
        etNumber = findViewById(R.id.et_number);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvCountryNumber = findViewById(R.id.tv_country_number);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        layoutCountryNumber = findViewById(R.id.layout_country_number);
    }

    @Override
    public void initLogic() {
        mViewModel.mSendSmsLiveData.observe(this, state -> {
            checkState(state);
            if (state.getState() == HttpStateEnum.SUCCESS) {
                Bundle bundle = new Bundle();
                // The number is the one captured when the send started, so an edit in between
                // does not change what is passed on. Without a captured value the fields are read.
                String phone = mSentPhone != null ? mSentPhone
                        : tvCountryNumber.getText().toString().trim() + "-" + etNumber.getText().toString().trim();
                bundle.putString(RegisterVerifyActivity.VERIFY_PHONE, phone);
                // The value 1 makes RegisterVerifyActivity resend through sendSms and check the
                // code through verifySms.
                bundle.putInt(RegisterVerifyActivity.VERIFY_CODE_FROM, 1);
                readyGo(RegisterVerifyActivity.class, bundle);
            } else if (state.getState() == HttpStateEnum.ERROR) {
                // Any exception while reading or showing the error state is caught and dropped, so
                // nothing more happens for that error.
                try {
                    // Server code 231 gets a fixed message in both the error line and the toast;
                    // any other code shows the state's own message.
                    if (state.getCode() == 231) {
                        tvErrorMsg.setText("两次发送验证码的时间间隔过短，请您稍等10秒钟以后再试!");
                        ToastUtils.showShortToast(this,"两次发送验证码的时间间隔过短，请您稍等10秒钟以后再试!");
                    } else {
                        tvErrorMsg.setText(state.getMsg());
                        ToastUtils.showShortToast(this,state.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void initListener() {
        btnNext.setOnClickListener(view -> {
            verifyPhoneNumber();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvPrivacy.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString(PrivacyAgreementActivity.CONTENT_TYPE, PrivacyAgreementActivity.PRIVACY_POLICY);
            readyGo(PrivacyAgreementActivity.class, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        layoutCountryNumber.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("SELECT_POSITION", areaCodePosition);
            // The pick comes back in onActivityResult under REQUEST_AREA_CODE.
            readyGoForResult(AreaCodeActivity.class, REQUEST_AREA_CODE, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text uses a 16sp normal face and any text an 18sp bold one; this check
                // uses the untrimmed text, while the length rule below uses the trimmed one.
                if (TextUtils.isEmpty(editable.toString())) {
                    etNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    etNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    etNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    etNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                String phoneNum = editable.toString().trim();

                // Example: "13800138000", 11 characters, enables the button and clears the error;
                // 12 characters disable it and show the invalid-number message; 10 disable it and
                // leave any earlier message in place.
                if(phoneNum.length()==11) {
                    btnNext.setEnabled(true);
                    tvErrorMsg.setText("");
                } else if (phoneNum.length()>=11){
                    btnNext.setEnabled(false);
                    tvErrorMsg.setText("手机输入不合法");
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });

        // The prefilled number is set after the watcher is attached, so the watcher runs for it
        // and an 11-character number arrives with the button already enabled.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        etNumber.setText(phoneNumber);
    }

    private void verifyPhoneNumber(){
        String number = etNumber.getText().toString().trim();
        String countryNumber = tvCountryNumber.getText().toString().trim();

        // The combined string is stored before the request so the success observer passes on
        // exactly what was sent; country text X and number 13800138000 give "X-13800138000".
        mSentPhone = countryNumber+"-"+number;
        mViewModel.sendSms(mSentPhone);
        tvErrorMsg.setText(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the area-code picker is handled; a cancel leaves the code
        // and position unchanged.
        if (requestCode == REQUEST_AREA_CODE && resultCode == Activity.RESULT_OK) {

            CountryCodeBean areaCode = null;
            if (data != null) {
                areaCode = data.getParcelableExtra("AREA_CODE");
            }

            int selectPosition = -1;
            if (data != null) {
                // A result without SELECT_POSITION reads as 0. Since areaCode is non-null only
                // when data is, the position is skipped only when the picker returns -1.
                selectPosition = data.getIntExtra("SELECT_POSITION",0);
            }

            if (areaCode != null) {
                tvCountryNumber.setText(areaCode.getCode());
                if (selectPosition!=-1){
                    areaCodePosition = selectPosition;
                }
            }

        }
    }

    /**
     * Bound to the close view by RegisterActivity_ViewBinding.
     */
    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("回退");
        finish();
    }

}
