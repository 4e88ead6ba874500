/*
 * Routes the user from the splash screen to the next screen. About one second after start, and
 * only if all of mNeedPermissions are held, it asks UpdateViewModel for the version. A successful
 * answer shows the update dialog. A failed answer, or cancelling the dialog, leads to the start-up
 * ad request. A usable ad opens AdStartingActivity; any other ad result checks the token for the
 * stored mobile number. A valid token opens MainActivity; a failed check or a missing number
 * starts one-key login. The permission callbacks and the return from the settings screen can
 * restart the version check, or exit after a toast.
 */
package com.prisalin.ydbox.function.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.request.CheckUrlRequest;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.update.UpdateFragment;
import com.prisalin.ydbox.common.update.UpdateViewModel;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.bean.YdAdInfo;
import com.prisalin.ydbox.function.user.AdInfoModel;
import com.prisalin.ydbox.function.user.bean.WtVersionBean;
import com.prisalin.ydbox.quick.OneKeyLoginController;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BasePermissionsActivity {
    private SplashViewModel mViewModel;
    private UpdateViewModel mUpdateViewModel;
    private UserManager mUserManager;
    private AdInfoModel adInfoModel;
    /**
     * Set when the version check succeeds; showUpdate passes it to the dialog and PushMessage
     * reads its force-update flag.
     */
    private WtVersionBean versionBean;
    /**
     * Bound to the main looper so delayExit runs finish() on the UI thread; onDestroy clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Calling finish() here makes isFinishing() true, and initLogic tests that before it
        // starts any request or observer.
        if (!this.isTaskRoot()) {
            finish();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        mViewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        adInfoModel = ViewModelProviders.of(this).get(AdInfoModel.class);
        mUpdateViewModel = ViewModelProviders.of(this).get(UpdateViewModel.class);
        mUserManager = UserManager.getInstance();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initLogic() {
        if (isFinishing()) return;
        new CheckUrlRequest(null).getData();

        // Only SUCCESS and ERROR lead anywhere; any other state leaves the screen as it is.
        mViewModel.mTokenLiveData.observe(this, httpState -> {
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                readyGo(MainActivity.class);
                finish();
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                oneKeyLogin();
            }
        });

        // A successful response always opens the update dialog; comparing version codes is left to
        // the dialog and the server.
        mUpdateViewModel.mCheckWtVersionLiveData.observe(this, wtVersionBeanHttpState -> {
            if (wtVersionBeanHttpState.getState() == HttpStateEnum.SUCCESS) {
                versionBean = wtVersionBeanHttpState.getT();
                showUpdate();
            } else if (wtVersionBeanHttpState.getState() == HttpStateEnum.ERROR) {
                getAdStartingAdInfo();
            }
        });
        // Cancelling the update dialog moves the flow on to the ad request; the Boolean value is
        // not read.
        mUpdateViewModel.clickCancelData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                getAdStartingAdInfo();
            }
        });

        // intervalRange(0, 2, 0, 1s) emits at 0 s and 1 s, then completes, so the check runs about
        // one second after start. Without the permissions, the check waits for
        // onPermissionsGranted or onActivityResult.
        Flowable.intervalRange(0, 2, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    //有权限时才检查版本
                    if (EasyPermissions.hasPermissions(this, mNeedPermissions)) {
                        checkVersion();
                    }
                })
                .subscribe();

        // The payload goes through a JSON round trip into YdAdInfo. A null result, a parse
        // exception or an ERROR state all fall back to the token check, so no ad failure stops
        // start-up.
        adInfoModel.getStartingAdInfoData.observe(this, httpState -> {
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                try {
                    YdAdInfo ydAdInfo = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(httpState.getT()), YdAdInfo.class);
                    if (ydAdInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ydAdInfo", ydAdInfo);
                        readyGo(AdStartingActivity.class, bundle);
                        finish();
                    } else {
                        checkTokenDeadline();
                    }
                } catch (Exception e) {
                    checkTokenDeadline();
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                checkTokenDeadline();
            }
        });
    }

    private void checkVersion() {
        if (mUpdateViewModel != null) mUpdateViewModel.checkVersion();
    }

    private void getAdStartingAdInfo() {
        adInfoModel.getStartingAdInfo();
    }

    /**
     * 检测TOKEN是否过期
     */
    private void checkTokenDeadline() {
        // An empty or null number skips the network call and goes straight to one-key login.
        String mobileNo = mUserManager.getMobileNo();
        if (TextUtils.isEmpty(mobileNo)) {
            oneKeyLogin();
        } else {
            if (mViewModel != null) mViewModel.tokenDeadline(mobileNo);
        }
    }


    private void oneKeyLogin() {
        OneKeyLoginController oneKeyLoginController = new OneKeyLoginController();
        oneKeyLoginController.oneKeyLogin(SplashActivity.this, true);
    }

    /**
     * 检测App版本
     */
    private void checkAppVersion(int versionCode) {
        int netVersionCode = versionCode;
        int currentVersionCode = SystemUtils.getVersioCode(this);//当前应用的版本号

        if (netVersionCode > currentVersionCode) {
            showUpdate();
        } else {
            getAdStartingAdInfo();
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdate() {
        UpdateFragment.showFragment(this, versionBean);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // The settings dialog reuses REQUEST_CODE_PERMISSIONS, so returning from system settings
        // lands in onActivityResult below.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {//当点击拒绝授权时，显示此提示
            boolean flag = EasyPermissions.hasPermissions(this, mNeedPermissions);
            if (!flag) {
                new AppSettingsDialog.Builder(this)
                        .setNegativeButton("暂不授权")
                        .setPositiveButton("去设置")
                        .setRequestCode(REQUEST_CODE_PERMISSIONS)
                        .build().show();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {//请求权限成功时
            // The version check starts only when every requested permission was granted in this
            // callback. For example, if three are needed and two are granted, nothing starts.
            if (perms.size() == mNeedPermissions.length) {
                //此处获取到权限后请求
                checkVersion();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending delayExit callback so finish() is not posted to a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the return from the settings dialog, so permissions are checked again here;
        // still missing means toast and exit.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean hasPermission = EasyPermissions.hasPermissions(this, mNeedPermissions);
            if (hasPermission) {
                checkVersion();
            } else {
                ToastUtils.showShortToast(this, "您没有允许必要权限，不能使用示例应用App,即将退出App");
                delayExit();
            }
        }
    }


    private AlertDialog alertDialog;
    private ProgressBar mProgress;
    private static final String packageArchive = "application/vnd.android.package-archive";
    private String saveFileName;

    private static final int INSTALL_PACKAGES_REQUEST_CODE = 12098;
    private static final int GET_UNKNOWN_APP_SOURCES = 12099;

    @Override
    public void PushMessage(MessageModel messageModel) {
        super.PushMessage(messageModel);
        // For a message of type 17, a forced update (getForceUpdate() == 1) exits after a toast.
        // Otherwise start-up goes on with the token check.
        if (messageModel != null && messageModel.getType() == 17) {
            if (versionBean != null && versionBean.getForceUpdate() == 1) {//1：强制更新
                ToastUtils.showShortToast(this, "由于您拒绝了安装权限，该版本为非兼容性升级，即将退出App");
                delayExit();
            } else {
                checkTokenDeadline();
            }
        }
    }


    private void delayExit() {
        // Waits 1000 ms before finishing, and the toast shown just before stays on screen during
        // that time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }

}
