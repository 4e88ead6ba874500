/*
 * Serves as the entry screen another app launches to reach this app's SDK functions, choosing a
 * flow from the integer extra sdk_user_func_type and reporting back through setResult. Once every
 * required permission is held (at start, on grant, or when the button is tapped),
 * handleThreeAppEnter runs a URL check. Whether it succeeds or fails, threeAppEnter then
 * dispatches on the type. Types 1, 2 and 4 go through checkTokenDeadline, which sends users with
 * no stored mobile number to login and otherwise fetches user info before starting the scan,
 * authorization or face flow. Outcomes return as MessageModel codes 9, 10 and 11, which
 * PushMessage turns into a result intent before finishing.
 */
package com.prisalin.ydbox.function.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.CheckUrlRequest;
import com.prisalin.ydbox.common.http.request.UserInfoRequest;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.des.DESUtil;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.login.bean.SdkPushBean;
import com.prisalin.ydbox.function.main.ZXingScanActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SdkSplashActivity extends BasePermissionsActivity {
    /**
     * Read once from the launching intent in initView; 0, the value when the extra is absent,
     * falls to the default branch of threeAppEnter, which opens MainActivity.
     */
    private int sdk_user_func_type = 0;

    private UserManager mUserManager;

    /**
     * Lets the user start entry again by hand; a tap does nothing while any required permission is
     * missing.
     */
    private View btnGoLogin;

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // The trace start and end calls bracket the whole creation, base class setup included.
        ActivityInfo.startTraceActivity(getClass().getName());
        // requestWindowFeature has to run before any content is added, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sdk_splash;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only a permanent denial ends the flow, giving the caller RESULT_CANCELED with a "msg"
        // extra; a plain denial leaves the screen open for another try.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                ToastUtils.showShortToast(this, "您没有允许必要权限，不能使用韵达空间App,即将退出App");
                Intent intent = new Intent();
                intent.putExtra("msg", "韵达空间部分权限未允许");
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Entry starts only when this callback grants the full set at once; for example, with
            // three permissions needed and two granted here, nothing happens until a later grant
            // or a button tap.
            if (perms.size() == mNeedPermissions.length) {
                handleThreeAppEnter();
            }
        }
    }

    @Override
    public void initView() {
        sdk_user_func_type = getIntent().getIntExtra("sdk_user_func_type", 0);

        mUserManager = UserManager.getInstance();

        btnGoLogin = findViewById(R.id.tv_go_login);
        btnGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SdkSplashActivity.class);
                // Each tap that passes this check starts a new URL check request.
                if (EasyPermissions.hasPermissions(SdkSplashActivity.this, mNeedPermissions)) {
                    handleThreeAppEnter();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MethodInfo.onClickEventEnd();
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLogic() {
        // Without the permissions nothing starts here; entry then waits for onPermissionsGranted
        // or the button.
        if (EasyPermissions.hasPermissions(this, mNeedPermissions)) {
            handleThreeAppEnter();
        }
    }

    /**
     * The check's outcome is ignored: both callbacks continue to threeAppEnter, so a failed check
     * does not block entry.
     */
    private void handleThreeAppEnter() {
        new CheckUrlRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object data) {
                threeAppEnter();
            }

            @Override
            public void onfail(HttpResult sdkApiResult, String msg) {
                threeAppEnter();
            }
        }).getData();
    }

    private void threeAppEnter() {
        try {
            // Types 1, 2 and 4 need a logged-in user; type 3 finishes without setResult, so the
            // caller gets the default RESULT_CANCELED.
            switch (sdk_user_func_type) {
                case 1:
                    checkTokenDeadline();
                    break;
                case 2:
                    checkTokenDeadline();
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    checkTokenDeadline();
                    break;
                default:
                    startActivity(new Intent(SdkSplashActivity.this, MainActivity.class));
                    finish();
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With an empty mobile number, login opens with this intent's extras passed on; otherwise the
     * user info request for that number decides, and its callbacks branch on the same type.
     */
    private void checkTokenDeadline() {
        String mobileNo = mUserManager.getMobileNo();
        if (TextUtils.isEmpty(mobileNo)) {
            readyGo(LoginActivity.class, getIntent().getExtras());
        } else {
            new UserInfoRequest(new ApiAppNetListener<Object>() {
                @Override
                public void Success(Object data) {
                    switch (sdk_user_func_type) {
                        case 1:
                            // Real-name status is a per-number flag stored under "success" plus
                            // the mobile number; any value but the string "true" counts as
                            // unverified and is reported as code 10, a cancelled result.
                            String real_name = SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo());

                            if (!"true".equals(real_name)) {
                                SdkPushBean bean = new SdkPushBean(false, "账号未实名认证");
                                PushUtils.PushMessage(new MessageModel(10, bean));
                                return;
                            }

                            Intent intent = new Intent(SdkSplashActivity.this, ZXingScanActivity.class);
                            // Request code 3301 marks the scan result; this activity stays open
                            // underneath.
                            startActivityForResult(intent, 3301);

                            break;
                        case 2:
                            Intent appIntent = new Intent(SdkSplashActivity.this, ThreeAppLoginActivity.class);
                            // All extras are forwarded, including the "message" JSON that
                            // ThreeAppLoginActivity parses.
                            appIntent.putExtras(getIntent().getExtras());
                            startActivityForResult(appIntent, 3302);
                            break;
                        case 3:

                            break;
                        case 4:
                            String real_name_status = SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo());

                            if (!"true".equals(real_name_status)) {
                                SdkPushBean bean = new SdkPushBean(false, "账号未实名认证");
                                // Code 9 makes PushMessage set a cancelled result and finish; code
                                // 14 is pushed as well, with no payload.
                                PushUtils.PushMessage(new MessageModel(9, bean));
                                PushUtils.PushMessage(new MessageModel(14, null));
                                return;
                            }

                            // The stored number is compared from the character after its first
                            // '-'. With no '-', indexOf gives -1, so the whole string is used;
                            // "a-123" compares as "123". A missing "mobileNo" extra never matches
                            // and takes the else branch.
                            if (mobileNo.substring(mobileNo.indexOf('-') + 1).equalsIgnoreCase(getIntent().getStringExtra("mobileNo"))) {
                                readyGo(SdkFaceRecognitionActivity.class, getIntent().getExtras());
                            } else {
                                String checkFaceMsg = getIntent().getStringExtra("mobileNo") + "与韵达空间当前登录手机号不一致，请保持一致，进行人脸认证。\n";

                                SdkPushBean bean = new SdkPushBean(false, checkFaceMsg);
                                PushUtils.PushMessage(new MessageModel(9, bean));
                            }
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onfail(HttpResult<Object> sdkApiResult, String msg) {
                    switch (sdk_user_func_type) {
                        // Case 1 has no break, so it shares case 2's branch: both reopen login
                        // with the original extras and keep this screen. Type 3 and any other type
                        // open login without extras and close this screen.
                        case 1:

                        case 2:
                            readyGo(LoginActivity.class, getIntent().getExtras());
                            break;
                        case 4:

                            readyGo(LoginActivity.class, getIntent().getExtras());
                            break;
                        default:
                            readyGo(LoginActivity.class);
                            finish();
                            break;
                    }
                    UtilsLog.e("sdkmsg " + msg);
                }
            }).getData(mobileNo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the result for the calling app from MessageModel codes; other codes go only to the
     * base handler.
     */
    @Override
    public void PushMessage(MessageModel message) {
        super.PushMessage(message);
        try {
            // Code 9 finishes even when the payload is not an SdkPushBean; in that case no result
            // is set here.
            if (message.getType() == 9) {
                if (message.getObject() instanceof SdkPushBean) {
                    SdkPushBean bean = (SdkPushBean) message.getObject();
                    Intent intent = new Intent();
                    intent.putExtra("msg", bean.getMessage());
                    if (bean.isSuccess()) {

                        setResult(RESULT_OK, intent);

                    } else {
                        setResult(Activity.RESULT_CANCELED, intent);
                    }
                }
                finish();
            } else if (message.getType() == 10) {
                if (message.getObject() instanceof SdkPushBean) {
                    SdkPushBean bean = (SdkPushBean) message.getObject();
                    Intent intent = new Intent();
                    intent.putExtra("msg", bean.getMessage());
                    if (bean.isSuccess()) {
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }
                    PushUtils.PushMessage(new MessageModel(14, null));
                }
                finish();
            } else if (message.getType() == 11) {
                // Code 11 carries ThreeAppLoginActivity's outcome. The cast is unchecked, so any
                // other payload throws and ends in the catch below with a cancelled result.
                SdkPushBean bean = (SdkPushBean) message.getObject();
                boolean isSuccess = bean.isSuccess();
                Intent intent = new Intent();
                if (isSuccess) {
                    // On success, the account JSON built by ThreeAppLoginActivity is serialized
                    // and DES-encrypted, and the caller receives it as the "data" extra.
                    String jsonStr = FastJsonInstrumentation.toJSONString(bean.getJsonObject());
                    String s = DESUtil.encrypt("YOUR_DES_KEY", jsonStr);
                    intent.putExtra("data", s);
                    intent.putExtra("msg", "授权成功");
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("msg", "授权失败");
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                PushUtils.PushMessage(new MessageModel(14, null));
                // ActivityManager is asked to remove every tracked activity except this one, which
                // then finishes too.
                ActivityManager.getInstance().removeActivityExcept(SdkSplashActivity.class);
                finish();
            }
        } catch (Exception ex) {
            // Any exception while handling a message ends the flow with RESULT_CANCELED and a
            // "msg" extra.
            Intent intent = new Intent();
            intent.putExtra("msg", "未知异常");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New extras are merged into the current intent, so later getIntent() reads in
        // checkTokenDeadline and its callbacks see them; sdk_user_func_type keeps the value read
        // in initView.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            getIntent().putExtras(bundle);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including those in PushMessage, reports to the tracing hook before
        // closing.
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
    }
}
