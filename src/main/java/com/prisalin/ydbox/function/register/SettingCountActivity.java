/*
 * Lets a newly registered user choose an account ID. initLogic reads the verified phone from the
 * intent extras, observes the account and past-ID LiveData of RegisterViewModel, and asks for any
 * past ID for the card number. If one comes back, it is shown in the field and locked. Otherwise
 * the user types an ID, and the TextWatcher enables Next for trimmed lengths of 6 to 18. Next
 * checks the name with CheckUtils and calls settingAccount, and when that succeeds the screen
 * opens FaceActivity with the phone.
 */
package com.prisalin.ydbox.function.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.CheckUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

// 注册 账号设置页面
public class SettingCountActivity extends BaseActivity implements TextWatcher
{
    /**
     * 保存验证手机时使用的号码
     */
    public String verifyPhone = null;
    /**
     * Extras keys. VERIFY_PHONE is read from the incoming intent and also used as the key when the
     * phone is passed on to FaceActivity.
     */
    public static final String VERIFY_PHONE = "VerifyPhone";
    public static final String CARD_NO = "cardno";


    private EditText editUserAccount;
    private Button btnNext;
    private TextView tvErrorMsg;
    private RegisterViewModel mViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_setting_count;
    }

    @Override
    public void initView()
    {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it is shared with
        // the observers set up in initLogic.
        mViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        btnNext = findViewById(R.id.btn_next);
        editUserAccount = findViewById(R.id.edit_user_account);
        // HideReturnsTransformationMethod shows the typed characters as they are rather than
        // masking them.
        editUserAccount.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        tvErrorMsg = findViewById(R.id.tv_message);
    }

    @Override
    public void initLogic()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            verifyPhone = bundle.getString(VERIFY_PHONE);
        }

        // Observing with this ties the observer to the activity lifecycle, so updates arrive only
        // while the screen is active.
        mViewModel.mAccountLiveData.observe(this, httpState ->
        {
            checkState(httpState);

            if (httpState.getState() == HttpStateEnum.SUCCESS)
            {
                Bundle b = new Bundle();
                // verifyPhone may be null here if the intent had no extras, and it is forwarded
                // unchanged.
                b.putString(VERIFY_PHONE, verifyPhone);

                readyGo(FaceActivity.class, b);
            } else if (httpState.getState() == HttpStateEnum.ERROR)
            {
                tvErrorMsg.setText(httpState.getMsg());
                ToastUtils.showShortToast(SettingCountActivity.this, httpState.getMsg());
            }
        });

        mViewModel.mAccountPaseIdData.observe(this, httpState ->
        {
            checkState(httpState);

            if (httpState.getState() == HttpStateEnum.SUCCESS)
            {
                UtilsLog.d("我请求到的数据是" + httpState.getT());
                // For example, a result of "starbox01" fills and locks the field and enables Next,
                // while a null or empty result leaves the field editable and Next disabled until
                // the length rule is met.
                if (httpState.getT() != null && !StringUtils.isEmpty(httpState.getT().toString())){
                    tvErrorMsg.setText("显示的是你之前设置的星辰空间ID,不允许修改,请直接点确认!");
                    editUserAccount.setText(httpState.getT().toString());
                    editUserAccount.setEnabled(false);
                    // If the TextWatcher is already attached, setText runs afterTextChanged, which
                    // disables Next for an ID outside 6 to 18 characters. Enabling it after
                    // setText keeps the locked ID submittable.
                    btnNext.setEnabled(true);
                }else {
                    //如果没有获取到曾经的数据,那么就是可以设置ID的
                    editUserAccount.setEnabled(true);
                    btnNext.setEnabled(false);
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR)
            {
                tvErrorMsg.setText(httpState.getMsg());
                ToastUtils.showShortToast(SettingCountActivity.this, httpState.getMsg());
            }
        });

        //获取过去账户ID
        if (bundle != null)
        {
            // Requested only when extras exist, and the card number is null if CARD_NO is absent.
            mViewModel.getPastUserId(bundle.getString(CARD_NO));
        }
    }

    @Override
    public void initListener()
    {
        btnNext.setOnClickListener(view ->
        {
            // Validation runs before the click is tracked, so a click is tracked even when the
            // name is rejected.
            verifyUserName();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        editUserAccount.addTextChangedListener(this);
    }

    /**
     * 验证用户名称
     */
    private void verifyUserName()
    {
        String userName = editUserAccount.getText().toString().trim();
        // 判断输入的用户名称是否符合规则
        if (!CheckUtils.checkUserName(userName))
        {
            tvErrorMsg.setText(getString(R.string.text_can_not_start_for_number));
            return;
        }

        // 请求服务器设置账号
        mViewModel.settingAccount(verifyPhone, userName);
        // The message is cleared once the request is sent, and an error from the server sets it
        // again through the mAccountLiveData observer.
        tvErrorMsg.setText(null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // The emptiness check uses untrimmed text, so "   " switches to 18sp bold even though Next
        // stays disabled.
        if (TextUtils.isEmpty(editable.toString()))
        {
            // 输入框为空时，字体恢复默认值
            editUserAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            editUserAccount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else
        {
            // 输入框不为空时，字体变大加粗
            editUserAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editUserAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        String phone = editable.toString().trim();
        // Inclusive range on trimmed text: "abc12" (5) disables Next, "abc123" (6) enables it, and
        // 19 characters disable it.
        if (phone.length() >= 6 && phone.length() <= 18)
        {
            btnNext.setEnabled(true);
        } else
        {
            btnNext.setEnabled(false);
        }
    }

    /**
     * Clicks reach this method through SettingCountActivity_ViewBinding, which finds
     * R.id.cl_closed and calls it.
     */
    @OnClick(R.id.cl_closed)
    void cl_closed(View view)
    {
        UtilsLog.e("回退");
        finish();
    }
}
