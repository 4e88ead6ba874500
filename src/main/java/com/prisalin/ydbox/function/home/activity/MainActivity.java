/*
 * Hosts the app's main screen: three tab fragments (shop, home, user) that share one container and
 * are shown or hidden by index, plus several account-security checks that end in face recognition.
 * On resume, a location fix is compared with the last-login city fetched in initLogic, and a
 * mismatch raises a verification dialog. A repeating five-second countdown polls the IP security
 * status while the activity is in the foreground. Push messages can log the user out or raise an
 * IDaaS confirmation. Each face check returns through onActivityResult, keyed by its request code,
 * and the result is then logged and reported to the matching view model.
 */
package com.prisalin.ydbox.function.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.amap.api.location.AMapLocation;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yd.faceac.FaceAcSdkManager;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.android.nav.NavComponent;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.app.NavCompInitHelper;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.bean.LastCityBean;
import com.prisalin.ydbox.common.constant.LoginType;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.IdaasLoginRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.server.bean.PushMessageBean;
import com.prisalin.ydbox.common.utils.FaceAcUtils;
import com.prisalin.ydbox.common.utils.FileUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.map.GaodeLocationUtils;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.function.home.bean.IdaasRusltBean;
import com.prisalin.ydbox.function.home.fragment.HomeFragment;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;
import com.prisalin.ydbox.function.home.fragment.ShopFragment;
import com.prisalin.ydbox.function.home.fragment.UserFragment;
import com.prisalin.ydbox.function.home.module.ITabBarController;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.login.LoginViewModel;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;
import com.prisalin.ydbox.function.msg.bean.IdaasDateRes;
import com.prisalin.ydbox.function.user.UserViewModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseNavActivity implements ITabBarController, AccountManager.AccountUpdateListener {

    /**
     * Set in getLayoutId, so it holds the most recently created instance of this activity.
     */
    private static MainActivity mainActivity;

    /**
     * Request code for the different-city face check; both showVerifyDialog and the self-portrait
     * observer start recognition with it.
     */
    private static final int REQUEST_FACE_LOGIN = 1001;
    //扫描二维码权限请求Code
    private static final int REQUEST_CODE_QR_CODE_PERMISSIONS = 1;
    //idaas推送人脸登录
    private static final int REQUEST_FACE_PUSH_COMFIRM = 2003;
    //异地ip登录
    public static final int IP_LOGIN_OTHER_ADDRESS_FACE = 9345;
    /**
     * The three tab views; their order in the tabs list must match the order in the fragments list
     * so that showFragment selects the right pair.
     */
    private LinearLayout mLlHome;
    private LinearLayout mLlShop;
    private LinearLayout mLlUser;
    /**
     * Index 0 is shop, 1 is home, 2 is user; the order is fixed by initLogic.
     */
    private List<Fragment> fragments = new ArrayList<>();
    // 首页Fragment
    private HomeFragment homeFragment;
    // 商务Fragment
    private ShopFragment mShopFragment;
    private List<LinearLayout> tabs = new ArrayList<>();

    MainViewModel mViewModel;
    LoginViewModel loginViewModel;
    private HomeViewModel homeViewModel;
    private UserViewModel userViewModel;
    private String local_city;
    private LastCityBean lastCityBean;
    GaodeLocationUtils gaodeLocationUtils;
    /**
     * Counts location callbacks that got past the early returns; locating is stopped and the count
     * reset once it passes 3.
     */
    private int location_count = 0;

    /**
     * Gate for the IP status poll in countDown: false while a request is in flight, set back to
     * true by the response observers and by a failed IP face check.
     */
    private boolean showIpUnusualDialog = true;


    @Override
    public int getLayoutId() {
        // Stored here because getLayoutId is called while the activity is being set up.
        mainActivity = this;
        return R.layout.activity_main;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mLlHome = findViewById(R.id.ll_tab_home);
        mLlShop = findViewById(R.id.ll_tab_shop);
        mLlUser = findViewById(R.id.ll_tab_user);
        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The location callback only acts once lastCityBean has been loaded by the last-login-city
        // observer; until then, and whenever no city is resolved, it returns without counting the
        // callback.
        gaodeLocationUtils = new GaodeLocationUtils(this, new GaodeLocationUtils.Listener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                try {
                    if (lastCityBean == null)
                        return;
                    if (StringUtils.isEmpty(lastCityBean.getLastLoginCity()))
                        return;
                    String city = amapLocation.getCity();
                    if (StringUtils.isEmpty(city)) {
                        return;
                    }
                    local_city = city;
                    // The comparison ignores case; a different city only leads to the dialog for a
                    // registered user whose city record has special equal to 0.
                    if (!lastCityBean.getLastLoginCity().equalsIgnoreCase(local_city)) {
                        // The dialog is built on the UI thread, and location is stopped right
                        // after so the dialog is not raised again by later fixes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("true".equals(SpUtils.getInstance("user_register_statue")
                                        .getString("success" + UserManager.getInstance().getMobileNo()))) {
                                    if (lastCityBean.getSpecial() == 0) {
                                        showVerifyDialog();
                                        gaodeLocationUtils.stopLocation();
                                    }
                                }
                            }
                        });
                    }

                    UtilsLog.d("local_city = " + local_city + "   serve_city = " + lastCityBean.getLastLoginCity() + local_city);
                    // Post-increment: the check sees 0, 1, 2, 3 and then 4, so the fifth counted
                    // callback stops locating and resets the counter.
                    if (location_count++ > 3) {
                        gaodeLocationUtils.stopLocation();
                        location_count = 0;
                    }
                } catch (Exception e) {
                    UtilsLog.e(e.getMessage(), e);
                }
            }
        });
        UtilsLog.e("初始化 view ： " + gaodeLocationUtils);
        try {
            // The face-login flag suppresses the first IP status request once; it is removed
            // straight after, so later launches request the status again.
            if (!"true".equals(SpUtils.getInstance("temp_ydtb_sp").getString("isFaceLoginFlag"))) {
                userViewModel.security_getipsecuritystatus(AccountManager.getInstance().getMultipleAccounts().getUserId());
            }
            SpUtils.getInstance("temp_ydtb_sp").remove("isFaceLoginFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initLogic() {
        // 初始化时将第一个Tab置为选中状态
        mShopFragment = ydShopFragment();
        fragments.add(mShopFragment);

        homeFragment = homeFragment();
        fragments.add(homeFragment);
        fragments.add(userFragment());

        tabs.add(mLlShop);
        tabs.add(mLlHome);
        tabs.add(mLlUser);
        showFragment(0);
        // The last-login city is fetched only for registered users; its response fills
        // lastCityBean, which the location callback needs.
        if ("true".equals(SpUtils.getInstance("user_register_statue")
                .getString("success" + UserManager.getInstance().getMobileNo()))) {
            homeViewModel.getUserLastLoginCity(UserManager.getInstance().getMobileNo());
        }

        // Must run after homeFragment is assigned above, because refreshLoginState calls into it.
        refreshLoginState();

        findViewById(R.id.iv_tab_shop).setSelected(true);
        // Registered here and removed in onDestroy; updates then arrive through onAccountUpdate.
        AccountManager.getInstance().addAccountUpdateListener(this);
        NavCompInitHelper.refreshNavComp();
        String appId = "";
        try {
            // A NameNotFoundException is rethrown as an unchecked exception, which aborts
            // initLogic.
            appId = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            UtilsLog.i("Mani appID:" + appId);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAccountUpdate(MultipleAccountsBean bean) {
        if (bean != null) {
            // The header keeps the person it fetched until unbound; then it binds the saved account.
            NavComponent.unBindUserInfo();
            NavCompInitHelper.refreshNavComp();
            refreshLoginState();
        }
    }

    /**
     * Refreshes the home fragment's login display and closes every open mini app, so none keeps
     * running under the previous account.
     */
    public void refreshLoginState(){
        homeFragment.refreshLoginState();
        TinyAppSDK.INSTANCE.closeAllApp();
    }
    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        // Tapping the shop tab while it is already visible calls clickHome on the shop fragment
        // first. The back icon then follows whether the shop fragment can go back.
        mLlShop.setOnClickListener(v -> {
            if (mShopFragment != null && !mShopFragment.isHidden()) {
                mShopFragment.clickHome();
            }
            showFragment(0);
            mNavInjector.getNavViewController().showBackIcon(mShopFragment.canGoBack());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mLlHome.setOnClickListener(v -> {
            showFragment(1);
            //底部首页的Fragment都不显示返回键
            mNavInjector.getNavViewController().showBackIcon(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mLlUser.setOnClickListener(v -> {
            showFragment(2);
            mNavInjector.getNavViewController().showBackIcon(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // When the self-portrait request asked for from the verification dialog succeeds, the
        // returned URL starts face recognition and is also stored on the user. Exceptions from the
        // recognizer are swallowed.
        mViewModel.mGetSelfPortraitLiveData.observe(this, resultState -> {
            checkState(resultState);
            if (resultState.getState() == HttpStateEnum.SUCCESS) {
                try {
                    FaceAcSdkManager.getManagerApi().startRecognizer(this, resultState.getT().toString(), 0.5F, REQUEST_FACE_LOGIN);
                    UserManager.getInstance().setPhotoUrl(resultState.getT().toString());
                } catch (Exception exception) {
                }
            } else if (resultState.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, resultState.getMsg());
            }
        });
        homeViewModel.mGetUserLastLoginCityData.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                // The payload is converted to JSON and parsed back into LastCityBean. An empty
                // result or an error stops locating, so no city comparison takes place.
                if (state.getT() != null && !StringUtils.isEmpty(state.getT().toString())) {
                    lastCityBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(state.getT()), LastCityBean.class);
                } else {
                    UtilsLog.e("服务端返回定位信息是空");
                    gaodeLocationUtils.stopLocation();
                }
            } else if (state.getState() == HttpStateEnum.ERROR) {
                gaodeLocationUtils.stopLocation();
            }
        });
        homeViewModel.mSaveUserLastLoginCityData.observe(this, state -> {
        });

        mViewModel.mPushComfirm.observe(this, state -> {
            if (state.getState() == HttpStateEnum.SUCCESS) {
                ToastUtils.showShortToast(this, "验证通过");
            } else if (state.getState() == HttpStateEnum.ERROR) {
                ToastUtils.showShortToast(this, "验证失败");
            }
        });

        // Any response re-opens the gate for countDown; only a success whose value is
        // Boolean.FALSE shows the IP warning with the server's message.
        userViewModel.security_getipsecuritystatus.observe(this, state -> {
            showIpUnusualDialog = true;
            if (state.getState() == HttpStateEnum.SUCCESS) {
                UtilsLog.e("异常ip返回判断标识 ：" + state.getT());
                if (state.getT() == Boolean.FALSE) {
                    showIpUnusualDialog(state.getMsg());
                }
            }
        });

        userViewModel.security_complete_security_authentication.observe(this, state -> {
            showIpUnusualDialog = true;
            if (state.getState() == HttpStateEnum.SUCCESS) {
                UtilsLog.e("" + state);
            }
        });
    }

    /**
     * 显示Tab
     */
    private void showFragment(int position) {
        // Every fragment is shown or hidden inside one transaction, and each tab's selected state
        // is set to match. For example, position 1 shows home and hides shop and user.
        // commitAllowingStateLoss lets this run even after state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int len = fragments.size();
        for (int i = 0; i < len; i++) {
            if (i == position) {
                transaction.show(fragments.get(i));
                tabs.get(i).setSelected(true);
            } else {
                transaction.hide(fragments.get(i));
                tabs.get(i).setSelected(false);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 首页
     */
    private HomeFragment homeFragment() {
        // Looking up by tag first reuses a fragment the FragmentManager restored after recreation,
        // instead of adding a duplicate to R.id.content.
        String tag = "HomeFragment";
        FragmentManager manager = getSupportFragmentManager();
        HomeFragment fragment = (HomeFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = HomeFragment.newInstance();
            manager.beginTransaction().add(R.id.content, fragment, tag).commit();
        }
        return fragment;
    }

    /**
     * 商务
     */
    private ShopFragment ydShopFragment() {
        String tag = "YdShopFragment";
        FragmentManager manager = getSupportFragmentManager();
        ShopFragment fragment = (ShopFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = ShopFragment.newInstance();
            manager.beginTransaction().add(R.id.content, fragment, tag).commit();
        }
        return fragment;
    }

    /**
     * 个人
     */
    private UserFragment userFragment() {
        String tag = "UserFragment";
        FragmentManager manager = getSupportFragmentManager();
        UserFragment fragment = (UserFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = UserFragment.newInstance();
            manager.beginTransaction().add(R.id.content, fragment, tag).commit();
        }
        return fragment;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK starts this activity as the only one in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance always switches back to the shop tab.
        showFragment(0);
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        //请求权限
        requestCodeQrCodePermissions();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        // Locating is throttled in checkLocation, while the countdown restarts on every resume
        // after onPause disposed it.
        checkLocation();
        UtilsLog.e("当前用户 : " + UserManager.getInstance().getMobileNo());
        countDown();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        try {
            // Disposing here stops the five-second IP status polling while the activity is not in
            // the foreground.
            if (mDisposable != null)
                mDisposable.dispose();
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e(e);
        }
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    //二维码权限
    @AfterPermissionGranted(REQUEST_CODE_QR_CODE_PERMISSIONS)
    private void requestCodeQrCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限",
                    REQUEST_CODE_QR_CODE_PERMISSIONS, perms);
        }
    }

    /**
     * Elapsed-realtime timestamp of the last location start; it starts at 0.
     */
    private long lastTime = 0;

    private void checkLocation() {
        // 1000 * 60 * 10 = 600000 ms, so locating starts at most once per ten minutes. Because
        // lastTime starts at 0, a resume within ten minutes of device boot is also skipped.
        if ((SystemClock.elapsedRealtime() - lastTime) < 1000 * 60 * 10) {
            return;
        }
        lastTime = SystemClock.elapsedRealtime();
        UtilsLog.e("checkLocation ： " + gaodeLocationUtils);
        gaodeLocationUtils.startLocation(5);
    }

    private Dialog verifyDialog;

    private void showVerifyDialog() {
        // A dialog that is already showing is dismissed before a new one is built, so repeated
        // triggers never stack two dialogs.
        if (verifyDialog != null && verifyDialog.isShowing())
            verifyDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("帐号在异地登录，请进行安全验证");
        builder.setTitle("警告");
        builder.setCancelable(false);
        builder.setPositiveButton("安全验证", (dialog, which) -> {
            String face_url = UserManager.getInstance().getUserInfo().getSelfPortraitResUrl();
            // Without a stored self-portrait URL, the URL is first fetched through mViewModel, and
            // the mGetSelfPortraitLiveData observer then starts recognition.
            if (TextUtils.isEmpty(face_url)) {
                mViewModel.selfPortrait(UserManager.getInstance().getMobileNo());
            } else {
                FaceAcSdkManager.getManagerApi().startRecognizer(this, face_url, 0.4F, REQUEST_FACE_LOGIN);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).setNegativeButton("暂不验证", (dialog, which) -> {
            // Declining clears the stored area code and mobile number, opens login in a new task
            // and finishes this screen.
            UserManager.getInstance().setAreaCode("");
            UserManager.getInstance().setMobileNo("");
            LoginActivity.startNewTask(this, null);
            dialog.dismiss();
            finish();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        verifyDialog = builder.create();
        verifyDialog.show();
    }

    public void clear() {
        // This also clears the countdown's subscription, since countDown adds it to
        // compositeDisposable.
        compositeDisposable.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Different-city check. On success, the new city is saved from a background thread
            // after a 3-second sleep. On failure, the dialog is shown again; both outcomes log the
            // certification attempt.
            if (requestCode == REQUEST_FACE_LOGIN) {
                if (resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {
                    verifyDialog.dismiss();
                    ToastUtils.showShortToast(this, "验证通过");
                    saveFaceSecurityCertificationLog(data.getData(), LoginType.TYPE_TRIGGER_FACE_DIFF_CITY_LOGIN);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                homeViewModel.saveUserLastLoginCity(UserManager.getInstance().getMobileNo(), local_city);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    ToastUtils.showShortToast(this, "验证失败");
                    showVerifyDialog();
                    saveFaceSecurityCertificationLog(data.getData(), LoginType.TYPE_TRIGGER_FACE_DIFF_CITY_LOGIN);
                }
            } else if (requestCode == REQUEST_FACE_PUSH_COMFIRM) {
                // Push confirmation. On success, the notification is cleared by the push's message
                // id and the approval is recorded. If the push names no user, or a different one
                // from the current account, an IDaaS login for that user id runs first and
                // supplies the token. Otherwise the token comes from the saved loginInfo.
                if (resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {
                    pushConfirmDialog.dismiss();
                    SystemUtils.clearnNotify(this, Integer.parseInt(pushMessageBean.getMessageId()));
                    idaasPushApprove = true;
                    IdaasDateRes pushData = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(pushMessageBean.getObject()), IdaasDateRes.class);
                    if (StringUtils.isEmpty(pushData.getUserId())
                            || !AccountManager.getInstance().getMultipleAccounts().getUserId().trim().equals(pushData.getUserId())) {
                        loginIdass(pushData.getUserId());
                    } else {
                        IdaasRusltBean.DataBean loginInfo = FastJsonInstrumentation.parseObject(SpUtils.getInstance("idaas").getString("loginInfo"), IdaasRusltBean.DataBean.class);
                        mViewModel.pushComfirm(pushData.getVerifyCode(), true, loginInfo.getAccessTokenDto().getAccessToken());
                    }
                } else {
                    // Any failed or cancelled recognition shows the confirmation dialog again.
                    showIdaasPushComfirm();
                }
            }

            // This branch is checked on its own, not as an else-if. The attempt is logged before
            // the result is read, and a null intent is passed on as a null Uri.
            if (requestCode == IP_LOGIN_OTHER_ADDRESS_FACE) {
                saveFaceSecurityCertificationLog(data != null ? data.getData() : null, LoginType.TYPE_FACE_SECURITY_CERTIFY_LOGIN);

                if (requestCode == IP_LOGIN_OTHER_ADDRESS_FACE && resultCode == RESULT_OK && FaceAcUtils.isFaceRecSuccess(data)) {//成功
                    ipDialog.dismiss();
                    ToastUtils.showShortToast(this, "验证通过");
                    // A passed IP face check is reported to the server through the completion
                    // request, whose observer re-opens the polling gate.
                    userViewModel.security_complete_security_authentication(AccountManager.getInstance().getMultipleAccounts().getUserId());
                } else {
                    // After a failure the polling gate is re-opened and the same dialog is shown
                    // again.
                    showIpUnusualDialog = true;
                    ToastUtils.showShortToast(this, "验证失败");//失败
                    if (ipDialog != null) {
                        ipDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initLogic.
        AccountManager.getInstance().removeUpdateListener(this);
        super.onDestroy();
        gaodeLocationUtils.onDestroy();
    }

    PushMessageBean pushMessageBean;

    @Override
    public void PushMessage(MessageModel messageEvent) {
        // Types 3 and 12 take the same path: every tracked activity is removed, the user is
        // cleared and the login screen opens.
        if (messageEvent.getType() == 3) {
            ActivityManager.getInstance().removeAll();
            UserManager.getInstance().clear();
            readyGo(LoginActivity.class);
            UtilsLog.e("退出到登录页面");
        } else if (messageEvent.getType() == 12) {
            ActivityManager.getInstance().removeAll();
            UserManager.getInstance().clear();
            readyGo(LoginActivity.class);
            UtilsLog.e("退出到登录页面");
        } else if (messageEvent.getType() == 8) {
            pushMessageBean = (PushMessageBean) messageEvent.getObject();
            if (SystemUtils.isForeground(this)) {
                showIdaasPushComfirm();
            }
        } else if (messageEvent.getType() == 7) {
            pushMessageBean = (PushMessageBean) messageEvent.getObject();
            showIdaasPushComfirm();
        }
    }

    private Dialog pushConfirmDialog;

    /**
     * idaas推送验证
     */
    void showIdaasPushComfirm() {
        if (pushConfirmDialog != null && pushConfirmDialog.isShowing())
            pushConfirmDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("帐号在异地登录，请进行安全验证");
        builder.setTitle("警告");
        builder.setCancelable(false);
        // The positive button starts recognition only when a self-portrait URL exists; otherwise
        // the click just closes the dialog.
        builder.setPositiveButton("安全验证", (dialog, which) -> {
            try {
                String face_url = UserManager.getInstance().getUserInfo().getSelfPortraitResUrl();
                if (!TextUtils.isEmpty(face_url))
                    FaceAcSdkManager.getManagerApi().startRecognizer(this, face_url, 0.4F, REQUEST_FACE_PUSH_COMFIRM);
            } catch (Exception e) {
                UtilsLog.e(e.getMessage(), e);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).setNegativeButton("暂不验证", (dialog, which) -> {
            // Declining sends a rejection (approve false), choosing the token the same way as the
            // success path in onActivityResult.
            try {
                idaasPushApprove = false;
                IdaasDateRes pushData = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(pushMessageBean.getObject()), IdaasDateRes.class);
                if (StringUtils.isEmpty(pushData.getUserId())
                        || !AccountManager.getInstance().getMultipleAccounts().getUserId().trim().equals(pushData.getUserId())) {
                    loginIdass(pushData.getUserId());
                } else {
                    IdaasRusltBean.DataBean loginInfo = FastJsonInstrumentation.parseObject(SpUtils.getInstance("idaas").getString("loginInfo"), IdaasRusltBean.DataBean.class);
                    mViewModel.pushComfirm(pushData.getVerifyCode(), false, loginInfo.getAccessTokenDto().getAccessToken());
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        pushConfirmDialog = builder.create();
        pushConfirmDialog.show();
    }

    /**
     * Consecutive IDaaS login failures; it is reset only after a successful login.
     */
    int idaasLoginTimes = 0;

    /**
     * Carries the user's choice into the asynchronous success callback of loginIdass, which sends
     * it with pushComfirm.
     */
    private boolean idaasPushApprove = true;

    /**
     * On success, the pending push's verify code is confirmed with the freshly issued access token
     * and the shared failure flag is cleared.
     */
    void loginIdass(String userId) {
        // 调用Idaas用户登录接口
        new IdaasLoginRequest<>(new ApiAppNetListener<Object>() {
            @Override
            public void Success(Object response) {
                try {
                    UtilsLog.e("idaas 登入成功");
                    IdaasRusltBean.DataBean idaasloginin = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(response), IdaasRusltBean.DataBean.class);
                    if (idaasloginin != null) {
                        IdaasDateRes pushData = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(pushMessageBean.getObject()), IdaasDateRes.class);
                        mViewModel.pushComfirm(pushData.getVerifyCode(), idaasPushApprove, idaasloginin.getAccessTokenDto().getAccessToken());
                    }
                    idaasLoginTimes = 0;
                    AccountManager.IDASS_LOGIN_FAIL_STATUE = false;
                } catch (Exception e) {
                    idaasLoginTimes++;
                    String errMsg = e.getMessage();
                    UtilsLog.e(idaasLoginTimes + "idaas登入失败" + errMsg);
                }
            }

            @Override
            public void onfail(HttpResult<Object> apiResponse, String errorMessage) {
                idaasLoginTimes++;
                // Retries while fewer than three failures have been counted. For example, failures
                // one and two each retry and failure three stops, so three attempts are made in
                // total.
                if (idaasLoginTimes < 3) {
                    loginIdass(userId);
                }
                AccountManager.IDASS_LOGIN_FAIL_STATUE = true;
                UtilsLog.e("idaas 登入失败 " + errorMessage);
            }
        }).getData(userId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        ActivityInfo.finishActivity(this.getClass().getName());
        super.finish();
    }

    @Override
    public void setTabBarStyle(boolean isShow) {
        // Posted to the UI thread so callers on any thread can change the layout. Setting the
        // guideline end to the bar height shows the tab bar, and setting it to 0 collapses it.
        runOnUiThread(() -> {
            Guideline guideline = findViewById(R.id.guide_line);
            if (guideline != null) {
                if (isShow) {
                    guideline.setGuidelineEnd((int) getResources().getDimension(R.dimen.bottom_bar_height));
                } else {
                    guideline.setGuidelineEnd(0);
                }
            }
        });

    }

    @Override
    public boolean showBack() {
        return false;
    }

    /**
     * Removing the previous subscription from the CompositeDisposable also disposes it, so only
     * one countdown runs at a time.
     */
    private void countDown() {
        try {
            if (mDisposable != null)
                compositeDisposable.remove(mDisposable);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e(e);
        }
        // interval(0, 1s) emits 0, 1, 2, ... which map to 5, 4, 3, ... and take(5) keeps 5 down to
        // 1. The countdown therefore completes after about four seconds.
        Observable.interval(0, 1, TimeUnit.SECONDS).map(aLong -> 5 - aLong.intValue()).take(5).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mDisposable = disposable;
                compositeDisposable.addAll(disposable);
                UtilsLog.e("倒计时完成 onSubscribe = ");
            }

            @Override
            public void onNext(Integer integer) {
                UtilsLog.e("倒计时完成 num = " + integer);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                UtilsLog.e("倒计时完成 onComplete");
                // A registered user gets one IP status request per cycle, and only while the gate
                // is open; closing the gate first keeps overlapping cycles from stacking requests.
                if ("true".equals(SpUtils.getInstance("user_register_statue")
                        .getString("success" + UserManager.getInstance().getMobileNo()))) {
                    if (showIpUnusualDialog) {
                        showIpUnusualDialog = false;
                        userViewModel.security_getipsecuritystatus(AccountManager.getInstance().getMultipleAccounts().getUserId());
                    }
                }
                // Starting the next cycle from onComplete makes the polling repeat until onPause
                // disposes it.
                countDown();
            }
        });
    }

    private Disposable mDisposable;
    private AlertDialog ipDialog;

    private void showIpUnusualDialog(String msg) {
        // A single dialog is reused; on later calls only its message is replaced before it is
        // shown.
        if (ipDialog != null && ipDialog.isShowing() == false)
            ipDialog.dismiss();
        if (ipDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setTitle("警告");
            builder.setCancelable(false);
            builder.setPositiveButton("安全验证", (dialog, which) -> {
                String face_url = UserManager.getInstance().getUserInfo().getSelfPortraitResUrl();
                // Recognition uses request code IP_LOGIN_OTHER_ADDRESS_FACE, so its result reaches
                // the IP branch of onActivityResult.
                FaceAcSdkManager.getManagerApi().startRecognizer(this, face_url, 0.6F, IP_LOGIN_OTHER_ADDRESS_FACE);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }).setNegativeButton("暂不验证", (dialog, which) -> {
                UserManager.getInstance().setAreaCode("");
                UserManager.getInstance().setMobileNo("");
                LoginActivity.startNewTask(this, null);
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            ipDialog = builder.create();
        } else {
            ipDialog.setMessage(msg);
        }
        ipDialog.show();
    }

    private void save_facePic_and_loginLog(Uri data, String type) {
        String base64 = null;
        try {
            // A null Uri or a failed conversion leaves base64 null; the finally block still sends
            // the log.
            base64 = FileUtils.bitmapToBase64(data.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginViewModel.save_facePic_and_loginLog(UserManager.getInstance().getLocalMobileNo(), type, base64, this);
        }
    }

    /**
     * Converts the recognition image at the Uri's path to base64 and sends it with the
     * certification type through loginViewModel. If conversion fails or the Uri is null, the
     * finally block still sends the log, with a null image.
     */
    private void saveFaceSecurityCertificationLog(Uri data, String type) {
        String base64 = null;
        try {
            base64 = FileUtils.bitmapToBase64(data.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loginViewModel.saveFaceSecurityCertificationLog(UserManager.getInstance().getLocalMobileNo(), type, base64, this);
        }
    }
}
