/*
 * Home screen showing the signed-in user's title, a QR scan entry and a rolling one-time password
 * (OTP). initData asks loginViewModel whether the local mobile number is registered, and the
 * observer set up in initListener records the answer in the "user_register_statue" preferences,
 * switches between the registered and unregistered layouts and, on success, starts the idaas
 * login. A successful idaas login saves its data under "loginInfo" in the "idaas" preferences and
 * calls refreshLoginState, which derives an OTP from the saved secret, shows it in
 * DynamicPasswordView and reports it through homeViewModel. Push messages and the static failure
 * flags in AccountManager switch the screen between the normal and error states. Salesman
 * employees are kept out of scanning, OTP display and the idaas login.
 */
package com.prisalin.ydbox.function.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.meltera.idp4zerotrustlibrary.CertificateLogin;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseFragment;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.common.dialog.alert.IdaasLoginFailDialog;
import com.prisalin.ydbox.common.dialog.alert.RegiterNoticeDialog;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.IdaasLoginRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.DisplayUtil;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.common.wedgit.DynamicPasswordView;
import com.prisalin.ydbox.function.home.bean.CheckfingerfaceloginResBean;
import com.prisalin.ydbox.function.home.bean.GestureIsSettingBean;
import com.prisalin.ydbox.function.home.bean.IdaasRusltBean;
import com.prisalin.ydbox.function.login.LoginViewModel;
import com.prisalin.ydbox.function.main.ZXingScanActivity;

import io.reactivex.disposables.Disposable;

/**
 * Registered as the DynamicPasswordView's state listener in initListener, so the password view's
 * state changes come back to this fragment.
 */
public class HomeFragment extends BaseFragment implements DynamicPasswordView.OnStateChangeListener {

    public static final String TAG = "HomeFragment";

    @BindView(R.id.tv_user_id)
    TextView tv_user_id;

    @BindView(R.id.img_user_id)
    ImageView img_user_id;

    @BindView(R.id.cl_scan)
    ConstraintLayout cl_scan;

    @BindView(R.id.view_qr_code_scan)
    View view_qr_code_scan;

    @BindView(R.id.img_qr_code_scan)
    ImageView img_qr_code_scan;

    @BindView(R.id.cl_user_info_home)
    ConstraintLayout cl_user_info_home;

    @BindView(R.id.cl_bottom)
    ConstraintLayout cl_bottom;

    @BindView(R.id.ll_content_home)
    LinearLayout ll_content_home;

    @BindView(R.id.tv_scan_title)
    TextView tv_scan_title;

    @BindView(R.id.tv_scan_prompt)
    TextView tv_scan_prompt;

    @BindView(R.id.tv_unregister_prompt)
    TextView tv_unregister_prompt;

    @BindView(R.id.tv_scan_authentication)
    TextView tv_scan_authentication;


    @BindView(R.id.cl_content)
    ConstraintLayout cl_content;

    @BindView(R.id.tv_password_title)
    TextView tv_password_title;

    @BindView(R.id.tv_refresh_password)
    TextView tv_refresh_password;

    @BindView(R.id.tv_password_prompt)
    TextView tv_password_prompt;

    @BindView(R.id.tv_password_authentication)
    TextView tv_password_authentication;

    @BindView(R.id.dynamic_password)
    DynamicPasswordView dynamic_password;

    @BindView(R.id.view_overlay_dynamic_password)
    View view_overlay_dynamic_password;

    /**
     * loginViewModel and homeViewModel are both scoped to this fragment in initView; initListener
     * and initData dereference them, so they rely on initView having run first.
     */
    LoginViewModel loginViewModel;
    private View tvScanView;
    private Dialog verifyDialog;
    private HomeViewModel homeViewModel;

    public static HomeFragment newInstance() {

        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(context, R.color.color_theme), 0);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        try {
            // The backgrounds are built from colour strings at runtime; any exception is only
            // printed, so a bad colour leaves the layout's default background in place.
            tv_scan_authentication.setBackground(BackGroundUtils.setBackgroupForDynamic(50, getString(R.string.color_1678FF_str), getString(R.string.color_DCEBFF_str), 2));
            tv_password_authentication.setBackground(BackGroundUtils.setBackgroupForDynamic(50, getString(R.string.color_1678FF_str), getString(R.string.color_DCEBFF_str), 2));
            cl_content.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(30, R.color.transparent, R.color.color_FFFFFF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        //消息推送
        PushUtils.PushMessage(new MessageModel(5, null));
        // The answer arrives in mCheckIsRegisterLiveData, which initListener observes; nothing on
        // this screen is switched to a registered state until that observer runs.
        loginViewModel.checkIsRegister(UserManager.getInstance().getLocalMobileNo());
    }

    @Override
    public void initListener() {
        updateUserTitleUI();
        dynamic_password.setOnStateChangeListener(this);

        // Success writes "true" under "success" plus the mobile number. refreshLoginState,
        // updateAuthenticationBtnUiByEmployeeType and the scan click read that key back, so it
        // must match the key they build.
        loginViewModel.mCheckIsRegisterLiveData.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    /**
                     * 若已注册 则设置注册成功
                     */
                    SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "true");
                    homeViewModel.checkGesTureIsSetting(getActivity());
                    showAuthenticationUi();
                } catch (Exception e) {
                    // The idaas login sits in finally, so it is attempted even if saving the flag,
                    // the gesture check or the layout switch throws.
                    e.printStackTrace();
                } finally {
                    /**
                     * idaas登陆
                     */
                    loginIdass(AccountManager.getInstance().getMultipleAccounts().getUserId());
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                // Error stores "false", which the scan click and refreshLoginState treat like a
                // missing flag. This path starts no idaas login, so no OTP is generated.
                SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "false");
                showUnAuthenticationUi();
                homeViewModel.checkGesTureIsSetting(getActivity());
            }
        });


        // Only logs whether reporting the current OTP through idaasPutDynamicCode succeeded; the
        // displayed code is not touched here.
        homeViewModel.mIdaasPutDynamicCode.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                UtilsLog.e("设置otp成功");
            } else if (state.getState() == HttpStateEnum.ERROR) {
                UtilsLog.e("设置otp失败");
            }
        });

        // The response is serialised and then parsed into CheckfingerfaceloginResBean. An empty
        // flag removes "uniformId" from the "Finger" preferences, and "1" stores the current
        // uniform name. Any other value leaves the preferences as they were, and any exception is
        // swallowed.
        homeViewModel.mFingerCheckfingerfacelogin.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    CheckfingerfaceloginResBean checkfingerfaceloginResBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), CheckfingerfaceloginResBean.class);
                    if (StringUtils.isEmpty(checkfingerfaceloginResBean.getFingerFaceLogin())) {
                        //未开启
                        SpUtils.getInstance("Finger").remove("uniformId");
                        UtilsLog.i("指纹未开启:" + FastJsonInstrumentation.toJSONString(checkfingerfaceloginResBean));

                    } else if ("1".equals(checkfingerfaceloginResBean.getFingerFaceLogin())) {
                        //开启
                        SpUtils.getInstance("Finger").put("uniformId", UserManager.getInstance().getUserInfo().getUniformName());
                    }
                } catch (Exception e) {

                }
            } else if (state.getState() == HttpStateEnum.ERROR) {

            }
        });

        // A successful enable stores the same "uniformId" entry that the "1" case of the
        // fingerprint check writes.
        homeViewModel.mFingerSetFingerFaceLogin.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    UtilsLog.e("开启指纹成功");
                    SpUtils.getInstance("Finger").put("uniformId", UserManager.getInstance().getUserInfo().getUniformName());
                } catch (Exception e) {

                }

            } else if (state.getState() == HttpStateEnum.ERROR) {

            }
        });


        // On success, a non-empty gesture password is saved together with the current uniform
        // name. An empty password or any parse failure clears both to "", so within this branch
        // the lock string and its id are always set or cleared as a pair.
        homeViewModel.mCheckGestureSetting.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                try {
                    GestureIsSettingBean gestureIsSettingBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), GestureIsSettingBean.class);
                    String password = gestureIsSettingBean.getGestureLoginPassword();
                    if (!TextUtils.isEmpty(password)) {
                        SpUtils.setLockString(password);
                        SpUtils.setGestureUniFormId(UserManager.getInstance().getUserInfo().getUniformName());
                    } else {
                        SpUtils.setLockString("");
                        SpUtils.setGestureUniFormId("");
                    }
                } catch (Exception e) {
                    UtilsLog.e(e.getMessage());
                    SpUtils.setLockString("");
                    SpUtils.setGestureUniFormId("");
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {

            }
        });


        //初始化密码
        dynamic_password.setDynamicPassword(null);
    }

    @Override
    public void onNext() {
    }

    /**
     * Each time the fragment becomes visible, the status bar colour is applied again. A pending
     * idaas failure message is shown once: the temporary flag is cleared before the dialog is
     * built, so returning to the screen does not show it again.
     */
    @Override
    public void  visibleChanged(boolean isVisible,boolean isFirstChange){
        super.visibleChanged(isVisible, isFirstChange);
        if(isVisible) {
            StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(context, R.color.color_theme), 0);
            if (AccountManager.IDASS_LOGIN_FAIL_TEMP_STATUE) {
                AccountManager.IDASS_LOGIN_FAIL_TEMP_STATUE = false;
                IdaasLoginFailDialog.build(AccountManager.IDASS_LOGIN_FAIL_MSG, getContext());
            }
        }
    }

    /**
     * Scanning opens only when the user is not a salesman, the stored registration flag is exactly
     * "true" and the last idaas login has not failed. In every other case the tap does nothing.
     */
    @OnClick(R.id.img_qr_code_scan)
    void on_img_qr_code_scan(View v) {
        if (EmployeeUtils.isSalesman()) return;
        if ("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo())) && !AccountManager.IDASS_LOGIN_FAIL_STATUE)
            startActivity(new Intent(getActivity(), ZXingScanActivity.class));
    }

    /**
     * Both authentication buttons open the same registration notice dialog. The layout methods
     * hide these buttons for registered users and for salesmen.
     */
    @OnClick({R.id.tv_scan_authentication, R.id.tv_password_authentication})
    void authentication(View v) {
        showRealNameAuthenticationDialog();
    }

    /**
     * Subscriptions are added to the compositeDisposable inherited from BaseFragment rather than
     * being held by this class.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * An error stops the password view, so the code stays frozen until refreshLoginState or a
     * layout method sets a new value.
     */
    @Override
    public void onError(String msg) {
        dynamic_password.stop();//出错 停止动态口令
    }

    /**
     * The password view's completion triggers the next refresh. The early return avoids running
     * refreshLoginState while detached, because it passes getActivity() to CertificateLogin and to
     * the layout helpers.
     */
    @Override
    public void onComplete(String msg) {
        if (getActivity() == null) return;
        refreshLoginState();


    }


    /**
     * Rebuilds the title and layout, then, only if the stored registration flag is "true", reads
     * the saved idaas login data. For non-salesmen it computes a code with getOTPNumber, passing
     * 30 and the saved secret, then both displays and reports it. Missing login data is only
     * logged, and any exception just logs its message, leaving the previous code on screen.
     */
    public void refreshLoginState() {
        try {
            updateUserTitleUI();
            updateAuthenticationBtnUiByEmployeeType();
            if ("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))) {
                // This reads back what the idaas Success callback saved, so the OTP can only be
                // produced after at least one successful idaas login has stored "loginInfo".
                IdaasRusltBean.DataBean dataBean = FastJsonInstrumentation.parseObject(SpUtils.getInstance("idaas").getString("loginInfo"), IdaasRusltBean.DataBean.class);
                if (dataBean != null) {

                    if (!EmployeeUtils.isSalesman()) {
                        String code = CertificateLogin.getInstance(getActivity()).getOTPNumber(30, dataBean.getSecret());
                        dynamic_password.setDynamicPassword(code);
                        homeViewModel.idaasPutDynamicCode(code);
                    }
                } else {
                    UtilsLog.e("idaas 没有登入信息");
                }
            }
        } catch (Exception e) {
            UtilsLog.e(e.getMessage());
        }
    }


    /**
     * Counts idaas login failures since the last success. Both onfail and an exception inside
     * Success increase it, and a successful pass through Success resets it to 0.
     */
    int idaasLoginTimes = 0;

    /**
     * idaas 登录
     */
    void loginIdass(String userId) {

        // Salesmen never start an idaas login, so for them "loginInfo" is not written by this
        // method and no failure dialog appears from it.
        if (EmployeeUtils.isSalesman()) return;
        IdaasLoginRequest idaasLoginRequest;

        // Success parses the response, saves it and refreshes the OTP, then clears the failure
        // flag and restores the normal state. onfail shows the error dialog, sets
        // IDASS_LOGIN_FAIL_STATUE (which blocks the scan click) and switches to the error state.
        // An exception inside Success only bumps the counter and logs; it neither sets the failure
        // flag nor shows a dialog.
        idaasLoginRequest = new IdaasLoginRequest<>(new ApiAppNetListener<Object>() {
            @Override
            public void Success(Object data) {
                try {
                    UtilsLog.i("idaas 登入成功 " + FastJsonInstrumentation.toJSONString(data));
                    IdaasRusltBean.DataBean dataBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(data), IdaasRusltBean.DataBean.class);
                    UtilsLog.i("idaas 登入成功 " + FastJsonInstrumentation.toJSONString(dataBean));
                    if (dataBean != null) {
                        // The data must be saved before refreshLoginState runs, because that
                        // method reads it back from preferences rather than taking it as an
                        // argument.
                        SpUtils.getInstance("idaas").put("loginInfo", FastJsonInstrumentation.toJSONString(dataBean));
                        HomeFragment.this.refreshLoginState();
                    }
                    // Clearing the flag here lets the scan click work again after an earlier
                    // onfail.
                    AccountManager.IDASS_LOGIN_FAIL_STATUE = false;
                    idaasLoginTimes = 0;
                    HomeFragment.this.accountNormal();
                } catch (Exception e) {
                    idaasLoginTimes++;
                    e.getMessage();
                    UtilsLog.e(idaasLoginTimes + "idaas登入失败" + e.getMessage());
                }
            }

            @Override
            public void onfail(HttpResult<Object> resutl, String errorinfo) {
                idaasLoginTimes++;
                IdaasLoginFailDialog.build(errorinfo, HomeFragment.this.getContext());
                AccountManager.IDASS_LOGIN_FAIL_STATUE = true;
                HomeFragment.this.accountError();
            }

        });
        idaasLoginRequest.getData(userId);
    }


    @Override
    public void PushMessage(MessageModel model) {
        super.PushMessage(model);
        // Type 19 puts the screen into the error state. Type 18 restores the normal state and then
        // regenerates the OTP, in that order, so the overlays are hidden before a new code is
        // shown.
        if (model.getType() == 19) {
            accountError();
        }
        if (model.getType() == 18) {

            accountNormal();

            refreshLoginState();
        }
    }

    private void showOverLayDynamicPassword() {
        if (EmployeeUtils.isSalesman()) view_overlay_dynamic_password.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the scan and password overlays and refreshes the title. For salesmen the password
     * overlay is shown again and the code is stopped and cleared, so they never see a live OTP.
     */
    private void accountNormal() {
        try {
            view_qr_code_scan.setVisibility(View.GONE);
            view_overlay_dynamic_password.setVisibility(View.GONE);
            updateUserTitleUI();
            if (EmployeeUtils.isSalesman()) {
                view_overlay_dynamic_password.setVisibility(View.VISIBLE);
                dynamic_password.stop();
                dynamic_password.setDynamicPassword(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers both the scan area and the password area, and stops and clears the code, so an
     * account in error shows neither a usable scan entry nor an OTP.
     */
    private void accountError() {
        try {
            view_qr_code_scan.setVisibility(View.VISIBLE);
            view_overlay_dynamic_password.setVisibility(View.VISIBLE);
            dynamic_password.stop();
            dynamic_password.setDynamicPassword(null);
            updateUserTitleUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The prefix depends on the employee type, and the name is appended in full-width brackets
     * only when present. For example, user id "A1" and empName "E1" for a non-salesman give
     * "职能人员：A1（E1）", while an empty name gives "职能人员：A1".
     */
    private void updateUserTitleUI() {
        String empName = AccountManager.getInstance().getMultipleAccounts().getEmpName();
        String identity = EmployeeUtils.isSalesman() ? "业务员：" : "职能人员：";
        tv_user_id.setText(identity + AccountManager.getInstance().getUserId() + (StringUtils.isEmpty(empName) ? "" : "（" + empName + "）"));

    }

    private void showRealNameAuthenticationDialog() {

        RegiterNoticeDialog registerNoticeDialog = new RegiterNoticeDialog(getActivity());
        registerNoticeDialog.show();

    }

    /**
     * Reapplies the layout from the stored flag. Registered non-salesmen have both overlays
     * hidden. Registered salesmen get their code stopped and cleared, since showAuthenticationUi
     * has already switched them to the unregistered layout. Anyone without a "true" flag gets the
     * unregistered layout.
     */
    private void updateAuthenticationBtnUiByEmployeeType() {
        AccountManager.getInstance().getMultipleAccounts().getUserId();
        if ("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))) {
            showAuthenticationUi();
            if (!EmployeeUtils.isSalesman()) {
                view_qr_code_scan.setVisibility(View.GONE);
                view_overlay_dynamic_password.setVisibility(View.GONE);
            } else {
                dynamic_password.stop();
                dynamic_password.setDynamicPassword(null);
            }
        } else {//未注册
            showUnAuthenticationUi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Unregistered layout: shows the prompts, the greyed scan icon and the overlays over both the
     * scan and password areas, using 24dp spacing. Salesmen additionally lose both authentication
     * buttons.
     */
    private void showUnAuthenticationUi() {
        tv_scan_prompt.setVisibility(View.GONE);
        tv_unregister_prompt.setVisibility(View.VISIBLE);
        tv_scan_authentication.setVisibility(View.VISIBLE);
        view_qr_code_scan.setVisibility(View.VISIBLE);
        img_qr_code_scan.setImageResource(R.drawable.icon_qr_code_unscan);
        tv_refresh_password.setVisibility(View.GONE);
        tv_password_prompt.setVisibility(View.VISIBLE);
        tv_password_authentication.setVisibility(View.VISIBLE);
        view_overlay_dynamic_password.setVisibility(View.VISIBLE);
        ((ConstraintLayout.LayoutParams) cl_content.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 50);

        ((ConstraintLayout.LayoutParams) tv_scan_title.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 24);
        cl_bottom.setPadding(0, 0, 0, DisplayUtil.dip2px(getActivity(), 24));
        cl_scan.setPadding(0, 0, 0, DisplayUtil.dip2px(getActivity(), 24));
        ((ConstraintLayout.LayoutParams) tv_password_title.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 24);
        if (EmployeeUtils.isSalesman()) {
            tv_scan_authentication.setVisibility(View.GONE);
            tv_password_authentication.setVisibility(View.GONE);
        }
    }

    /**
     * Registered layout, using 32dp spacing, with the overlays hidden and the refresh label shown.
     * For salesmen it ends by calling showUnAuthenticationUi, which reverts the prompts, overlays
     * and spacing to 24dp. The user info block, avatar and title stay visible, though, because
     * that method does not touch them.
     */
    private void showAuthenticationUi() {
        cl_user_info_home.setVisibility(View.VISIBLE);
        tv_scan_prompt.setVisibility(View.VISIBLE);
        tv_unregister_prompt.setVisibility(View.GONE);
        tv_scan_authentication.setVisibility(View.GONE);
        view_qr_code_scan.setVisibility(View.GONE);
        img_qr_code_scan.setImageResource(R.drawable.icon_qr_code_scan);
        tv_refresh_password.setVisibility(View.VISIBLE);
        tv_password_prompt.setVisibility(View.GONE);
        tv_password_authentication.setVisibility(View.GONE);
        view_overlay_dynamic_password.setVisibility(View.GONE);
        ((ConstraintLayout.LayoutParams) tv_scan_title.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 32);
        img_user_id.setVisibility(View.VISIBLE);
        tv_user_id.setVisibility(View.VISIBLE);
        ((ConstraintLayout.LayoutParams) cl_content.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 50);
        cl_bottom.setPadding(0, 0, 0, DisplayUtil.dip2px(getActivity(), 32));
        cl_scan.setPadding(0, 0, 0, DisplayUtil.dip2px(getActivity(), 32));
        ((ConstraintLayout.LayoutParams) tv_password_title.getLayoutParams()).topMargin = DisplayUtil.dip2px(getActivity(), 32);
        if (EmployeeUtils.isSalesman()) {
            tv_scan_authentication.setVisibility(View.GONE);
            tv_password_authentication.setVisibility(View.GONE);
            showUnAuthenticationUi();

        }
    }

}
