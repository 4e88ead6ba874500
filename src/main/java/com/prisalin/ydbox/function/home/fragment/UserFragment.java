package com.prisalin.ydbox.function.home.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseFragment;
import com.prisalin.ydbox.common.bean.UserInfo;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.common.dialog.alert.RegiterNoticeDialog;
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.DisplayUtil;
import com.prisalin.ydbox.common.utils.EnvUtil;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.app.LoginUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.function.h5.ui.H5NavActivity;
import com.prisalin.ydbox.function.home.activity.AccountActivity;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.login.LoginViewModel;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;
import com.prisalin.ydbox.function.msg.MessageMainActivity;
import com.prisalin.ydbox.function.msg.WebViewActivity;
import com.prisalin.ydbox.function.ocr.FacePictureActivity;
import com.prisalin.ydbox.function.tool.ToolUniversalActivity;
import com.prisalin.ydbox.function.user.activity.AboutUsActivity;
import com.prisalin.ydbox.function.user.activity.LoginInfoHistoryActivity;
import com.prisalin.ydbox.function.user.activity.SettingActivity;
import com.prisalin.ydbox.function.user.activity.SharedActivity;
import com.prisalin.ydbox.function.user.activity.UserSafeActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "UserFragment";
    private TextView tvUserName, tvUserId, tvUserPhone, tvAboutUs, tvShared, tvLoginLog, tvTitle, tv_contact;

    private HomeViewModel mViewModel;
    private MessageViewModel messageViewModel;
    LoginViewModel loginViewModel;
    @BindView(R.id.tv_unread_msg)
    TextView tv_unread_msg;
    @BindView(R.id.tv_authentication)
    TextView tv_authentication;
    @BindView(R.id.slv_user_func)
    ScrollView slv_user_func;

    private MainActivity activity;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView(View view) {
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserId = view.findViewById(R.id.tv_user_id);
        tvUserPhone = view.findViewById(R.id.tv_user_phone);
        tvAboutUs = view.findViewById(R.id.tv_about_us);
        tvShared = view.findViewById(R.id.tv_shared);
        tvLoginLog = view.findViewById(R.id.tv_login_log);
        tv_contact = view.findViewById(R.id.tv_contact);
        tvTitle = view.findViewById(R.id.title_view);
        tv_unread_msg.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(50, R.color.color_FD5F5F, R.color.color_FD5F5F));


        //我的钱包
        view.findViewById(R.id.tv_my_wallet).setOnClickListener(this);
        setDrawable(view, R.id.tv_my_wallet, R.drawable.icon_wallet_my);
        setDrawable(view, R.id.tv_my_account, R.drawable.icon_account_my);
        setDrawable(view, R.id.tv_shared, R.drawable.icon_shared);
        setDrawable(view, R.id.tv_user_safe, R.drawable.icon_account_safe);
        setDrawable(view, R.id.tv_login_log, R.drawable.icon_login_log);
        setDrawable(view, R.id.tv_about_us, R.drawable.icon_about_us);
        setDrawable(view, R.id.tv_contact, R.drawable.icon_contact);

        // 设置
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        setDrawable(view, R.id.tv_setting, R.drawable.icon_setting);

        TextView tvDebugTool = view.findViewById(R.id.tv_debug_tool);
        View lineDebutTool = view.findViewById(R.id.line_debug_tool);
        if (EnvUtil.isDebugEnv()) {
            tvDebugTool.setVisibility(View.VISIBLE);
            lineDebutTool.setVisibility(View.VISIBLE);
            setDrawable(view, R.id.tv_debug_tool, R.drawable.icon_tool);
            tvDebugTool.setOnClickListener(this);
        }
    }

    private void setDrawable(View view, int id, int drawable) {
        try {
            TextView textView = view.findViewById(id);
            Drawable d = getResources().getDrawable(drawable);
            d.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 22), DisplayUtil.dip2px(getContext(), 22));
            Drawable right = getResources().getDrawable(R.drawable.icon_right_arrow_new);
            right.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
            textView.setCompoundDrawables(d, null, right, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getStatusBarHeight() {
        Resources resources = requireActivity().getApplicationContext().getResources();
        int height;
        try {
            // 获得状态栏高度
            height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // 类型转换：float转int
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27,
                    resources.getDisplayMetrics());
        }
        return height;
    }

    @Override
    public void initData() {
        mViewModel.mUserInfoLiveData.observe(this, userInfoResourceData -> {
            if (userInfoResourceData.getState() == HttpStateEnum.SUCCESS) {
                String guUserInfoStr = LTUtils.getDecryptResWhitherLogin(userInfoResourceData.getT());
                UserInfo userInfo = null;
                try {
                    userInfo = FastJsonInstrumentation.parseObject(guUserInfoStr, UserInfo.class);
                } catch (Exception e) {

                }
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getMobileno()))
                    UserManager.getInstance().saveUserInfo(userInfo);
                setUserData(userInfo);
            } else if (userInfoResourceData.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(context, userInfoResourceData.getMsg());
            }
        });
        loginViewModel.mCheckIsRegisterLiveData.observe(this, myUserRegisterStatusBeanResourceData -> {
            RegiterNoticeDialog dialog = new RegiterNoticeDialog(getActivity());
            dialog.show();
            if (myUserRegisterStatusBeanResourceData.getState() == HttpStateEnum.SUCCESS) {
                //检查成功 网络获取用户信息
                try {
                    String mobile = UserManager.getInstance().getLocalMobileNo();
                    mViewModel.userInfo(mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (myUserRegisterStatusBeanResourceData.getState() == HttpStateEnum.ERROR) {
            }
        });
        loginViewModel.mResetRegistrationLiveData.observe(this, resetRegistrationBeanStateEnum -> {
            if (resetRegistrationBeanStateEnum.getState() == HttpStateEnum.SUCCESS) {
                //注销清除缓存
                UserManager.getInstance().clear();
                AccountManager.getInstance().clear();
                //清除指纹的uniformId
                SpUtils.getInstance("Finger").remove("uniformId");

                SpUtils.setGestureUniFormId("");
                SpUtils.setLockString("");

                LoginActivity.startNewTask(getActivity(), null);
            } else if (resetRegistrationBeanStateEnum.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(getActivity(), resetRegistrationBeanStateEnum.getMsg());
            }
        });
    }

    private void updateUi() {
        MultipleAccountsBean multipleAccounts = AccountManager.getInstance().getMultipleAccounts();
        if (multipleAccounts != null) {
            String empName = multipleAccounts.getEmpName();
            String userId = multipleAccounts.getUserId();
            String mobileNo = UserManager.getInstance().getLocalMobilNotArea();
            tvUserName.setText(TextUtils.isEmpty(empName) ? "" : empName);
            tvUserId.setText(TextUtils.isEmpty(userId) ? "" : userId);
            if (!TextUtils.isEmpty(mobileNo)) {
                tvUserPhone.setText(StringUtils.left(mobileNo, 3) + "****" + StringUtils.right(mobileNo, 4));
            } else {
                tvUserPhone.setText("");
            }

        } else {
            tvUserName.setText("未实名");
            tvUserId.setText("账号");
            tvUserPhone.setText("手机");
        }
        updateAuthenticationBtnByEmployeeType();
    }


    @Override
    public void initListener() {
        tvAboutUs.setOnClickListener(this);
        tvShared.setOnClickListener(this);
        tvLoginLog.setOnClickListener(this);
        tv_contact.setOnClickListener(this);

        messageViewModel.mGetUnrendMsg.observe(this, unreadBeanResourceData -> {
            if (unreadBeanResourceData.getState() == HttpStateEnum.SUCCESS) {
                try {
                    int unreadNum = (int) Double.parseDouble(unreadBeanResourceData.getT().toString());
                    if (unreadNum <= 0) {
                        tv_unread_msg.setVisibility(View.GONE);
                    } else if (unreadNum < 100) {
                        tv_unread_msg.setVisibility(View.VISIBLE);
                        tv_unread_msg.setText(" " + unreadNum + " ");
                    } else {
                        //显示99+
                        tv_unread_msg.setText("99+");
                        tv_unread_msg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    UtilsLog.e(unreadBeanResourceData.getMsg(), e);
                }

            } else if (unreadBeanResourceData.getState() == HttpStateEnum.ERROR) {
                UtilsLog.e(unreadBeanResourceData.getMsg());
            }
        });

    }

    @Override
    public void visibleChanged(boolean visible, boolean isInit) {
        super.visibleChanged(visible, isInit);
        try {
            if (visible) {
                StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(context, R.color.transparent), 0);
            }
            if ("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))) {
                String mobile = UserManager.getInstance().getLocalMobileNo();
                mViewModel.userInfo(mobile);
            }
            if ("true".equals(SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo()))) {
                tvUserId.setVisibility(View.VISIBLE);
                tv_authentication.setVisibility(View.GONE);
            } else {
                tv_authentication.setVisibility(View.VISIBLE);
                String mobile = UserManager.getInstance().getLocalMobileNo();
                mViewModel.userInfo(mobile);
            }

            updateUi();
        } catch (Exception e) {
            UtilsLog.e(e.getMessage(), e);
        }
    }


    private void updateAuthenticationBtnByEmployeeType() {
        if (EmployeeUtils.isSalesman()) {
            tv_authentication.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UserFragment.class);
        switch (v.getId()) {
            case R.id.tv_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.tv_shared:
                startActivity(new Intent(getActivity(), SharedActivity.class));
                break;
            case R.id.tv_login_log:
                startActivity(new Intent(getActivity(), LoginInfoHistoryActivity.class));
                break;
            case R.id.tv_contact:
                showBottomDialog();
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_my_wallet://跳转钱包
                String walletUrl = Config.getConfig("WALLET_URL");
                H5NavActivity.launchH5Activity(activity, walletUrl, false, null, 0);
                break;
            case R.id.tv_debug_tool:
                startActivity(new Intent(getActivity(), ToolUniversalActivity.class));
                break;
            case R.id.tv_logout:
                BottomSheetDialogUtils.with(context)
                        .setTitle("确认退出当前账号")
                        .setContentList("确认", "取消")
                        .show((v1, position) -> {
                            if (position == 0) {
                                activity.clear();
                                LoginUtils.logout();
                                TinyAppSDK.INSTANCE.closeAllApp();
                                LoginActivity.startNewTask(context, null);
                            }
                        });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        MethodInfo.onClickEventEnd();
    }

    private void setUserData(UserInfo info) {

    }

    private void showRemoveRegistrationDialog() {
        UtilsLog.e("展示是否注销对话框");
        BottomSheetDialogUtils.with(getContext())
                .setMessage(getString(R.string.text_confirm_exit))
                .setContentList(getString(R.string.text_confirm), getString(R.string.text_cancel))
                .show((v, position) -> {
                    if (position == 0) {
                        loginViewModel.resetRegistration();
                    }
                });
    }

    private void showBottomDialog() {
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        View view = XMLParseInstrumentation.inflate(activity, R.layout.dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);   //设置横向全屏
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(R.id.tv_call).setOnClickListener(v -> {
            dialog.dismiss();
            callPhone();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public static final int REQUEST_CODE_PERMISSIONS = 10010;

    private void callPhone() {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
            callPhone(activity, "95000000-1");
        } else {
            EasyPermissions.requestPermissions(this, "需要拨打电话权限才能使用此功能", REQUEST_CODE_PERMISSIONS, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage("需要拨打电话权限才能使用此功能")
                        .setPositiveButton("设置", (dialog, which) -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        })
                        .create();
                alertDialog.show();
            }
        }
    }

    /**
     * 拨打电话（直接拨打电话）
     *
     * @param phoneNum 电话号码
     * @param context
     */
    private void callPhone(Context context, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) return;
        try {
            String num = phoneNum.replace("-", ",,");
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.fromParts("tel",num , null);
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动实名认证界面
     */
    private void startFacePictureActivity() {
        Bundle bundle = new Bundle();
        //标记从哪里点击去实名认证的
        bundle.putInt("VerifyCodeFrom", 1);

        Intent intent = new Intent(getActivity(), FacePictureActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.tv_my_account)
    void tv_my_account(View view) {
        UtilsLog.e("点击我的账号");
        startActivity(new Intent(getActivity(), AccountActivity.class));
    }

    @OnClick(R.id.tv_authentication)
    void on_authentication(View view) {
        UtilsLog.e("实名认证");
        startFacePictureActivity();
    }

    @OnClick(R.id.tv_user_safe)
    void tv_user_safe(View view) {
        UtilsLog.e("点击账号安全");
        startActivity(new Intent(getActivity(), UserSafeActivity.class));
    }

    @OnClick({R.id.tv_unread_msg, R.id.img_unread_msg})
    void on_unread_msg(View view) {
        UtilsLog.e("点击消息,进入消息主页面");
        startActivity(new Intent(getActivity(), MessageMainActivity.class));
    }

    @OnClick(R.id.img_robot)
    void img_robot() {
        UtilsLog.e("点击机器人");
        String url = "https://online.support.example/webchat/chat.do?c=1&jId=3&memberId=" + AccountManager.getInstance().getUserId();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void PushMessage(MessageModel message) {
        super.PushMessage(message);
        if (message.getType() == 5) {//获取未读消息
            messageViewModel.getUnrendMsg(UserManager.getInstance().getLocalMobileNo());
        }
    }
}
