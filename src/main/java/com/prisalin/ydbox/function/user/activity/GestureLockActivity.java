/*
 * Lets the user draw a nine-point gesture to check, set, change or turn off a gesture password,
 * with the mode chosen by the FROM extra. Each finished gesture from Lock9View goes to
 * handleGesture. That method compares it either with the pattern stored in SpUtils or with a first
 * draft held in mLockString. mFrom, mLockString, hasChecked and mInputWrongTime carry the progress
 * between gestures. A passed check goes to bindGestureCode, which finishes locally for the home
 * check, logs out after too many failures, and otherwise sends BindGestureCodeRequest. On success,
 * bindSuccess saves or clears the local pattern and closes the screen.
 */
package com.prisalin.ydbox.function.user.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.BindGestureCodeRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.wedgit.Lock9View;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.login.bean.GetMobileNoByUniformIdRes;

public class GestureLockActivity extends BasePermissionsActivity {

    /**
     * Only loginStart uses the request code. RESULT_CODE_LOGIN is set only when the home-mode
     * check passes.
     */
    public static final int REQUEST_CODE_LOGIN = 3003;
    public static final int RESULT_CODE_LOGIN = 3002;
    public static final String FROM = "from";
    public static final String COUNTRY_CODE = "countryCode";
    /**
     * The FROM_* values pick the branch in handleGesture. initLogic falls back to FROM_HOME when
     * the extra is absent.
     */
    public static final int FROM_HOME = 0;
    public static final int FROM_CHANGE = 1;
    public static final int FROM_NEW = 2;
    public static final int FROM_CLOSE = 3;

    /**
     * Counts wrong gestures in the home, close and change modes. The checks use == 5, so the
     * action fires once, on the fifth miss.
     */
    private int mInputWrongTime = 0;
    private int mFrom;
    private Lock9View mLock9View;
    private TextView mTvLockTips;
    /**
     * Used only in change mode: it becomes true once the old pattern has matched, and later
     * gestures are then taken as the new pattern.
     */
    private boolean hasChecked = false;
    /**
     * First draft of a new pattern waiting for confirmation. Null or empty means no draft is held,
     * so the next gesture becomes the draft.
     */
    private String mLockString;
    HomeViewModel homeViewModel;
    TextView tvTile;

    /**
     * Passed to bindGestureCode to choose between a local action and the network request.
     */
    public final static int TYPE_FAIL_TRY = 1;//尝试超出5次
    public final static int TYPE_CHANGE_PWD = 2;//修改手势密码
    public final static int TYPE_CLOSE_PWD = 3;//关闭手势密码
    public final static int TYPE_NEW_PWD = 4;//设置手势密码
    public final static int TYPE_FROM_HOME = 5;//首页验证手势密码

    private GetMobileNoByUniformIdRes getMobileNoByUniformIdRes;
    /**
     * Read from the COUNTRY_CODE extra in initLogic. Only loginStart sets that extra, so it is
     * null after start().
     */
    private String countryCode = "";//区号

    /**
     * Launches without a result. loginStart instead uses startActivityForResult, so that
     * LoginActivity can receive RESULT_CODE_LOGIN.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, GestureLockActivity.class);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    public static void loginStart(LoginActivity context, int from, String countryCode) {
        Intent intent = new Intent(context, GestureLockActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(COUNTRY_CODE, countryCode);
        context.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_login;
    }

    @Override
    public void initView() {
        tvTile = findViewById(R.id.tv_title);
        mLock9View = findViewById(R.id.lv_lock);
        mTvLockTips = findViewById(R.id.tv_lock_tips);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        findViewById(R.id.cl_closed).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void initLogic() {
        mFrom = getIntent().getIntExtra(FROM, FROM_HOME);
        countryCode = getIntent().getStringExtra(COUNTRY_CODE);

        // New and home modes ask for a pattern straight away; change and close modes first ask for
        // the existing one.
        if (mFrom == FROM_NEW || mFrom == FROM_HOME) {
            mTvLockTips.setText("请输入手势密码");
        } else {
            mTvLockTips.setText("请输入原手势密码");
            if (mFrom == FROM_HOME)
                tvTile.setText("");
        }
    }

    @Override
    public void initListener() {

        mLock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] ids) {

            }

            @Override
            public void onGestureFinished(int[] ids) {
                // The stored pattern is read again on every gesture, so a value changed elsewhere
                // is seen on the next attempt.
                String lockString = SpUtils.getInstance("gesture").getString("lock");
                // Node ids are joined into one digit string, e.g. nodes 1,2,5,9 give "1259". The
                // length check below counts the characters of this string.
                StringBuffer input = new StringBuffer();
                for (int i = 0; i < ids.length; i++) {
                    input.append(ids[i]);
                }

                if (input.toString().length() < 4) {
                    ToastUtils.showShortToast(GestureLockActivity.this, "至少需连接四个点，请重试");
                    return;
                }

                handleGesture(lockString, input);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * New mode takes two rounds: draft, then confirm. Home and close modes compare with the stored
     * pattern. Change mode checks the old pattern, then runs the same draft-and-confirm steps as
     * new mode.
     */
    private void handleGesture(String lockString, StringBuffer input) {
        if (mFrom == FROM_NEW) {
            if (TextUtils.isEmpty(mLockString)) {
                mLockString = input.toString();
                mTvLockTips.setText("请再次输入手势密码");
            } else {
                if (input.toString().equals(mLockString)) {
                    bindGestureCode(mLockString, TYPE_NEW_PWD);
                } else {
                    ToastUtils.showShortToast(this, "手势密码不相同，请重新输入！");
                    mTvLockTips.setText("请输入手势密码");
                    // Dropping the draft makes the next gesture start a new draft instead of being
                    // compared with the one that failed.
                    mLockString = "";
                }
            }
        } else if (mFrom == FROM_HOME) {//首页进入
            if (input.toString().equals(lockString)) {
                bindGestureCode(lockString, TYPE_FROM_HOME);
            } else {
                ToastUtils.showShortToast(this, "手势密码错误，请重新输入！");
                mInputWrongTime++;
                // After five misses from home, the screen closes without setting
                // RESULT_CODE_LOGIN, so the caller sees no success result.
                if (mInputWrongTime == 5) {
                    finish();
                }
            }
        } else if (mFrom == FROM_CLOSE) {
            if (input.toString().equals(lockString)) {
                bindGestureCode("", TYPE_CLOSE_PWD);
            } else {
                ToastUtils.showShortToast(this, "手势密码不相同，请重新输入！");
                mInputWrongTime++;
                if (mInputWrongTime == 5) {
                    // Five failed attempts to turn the password off log the user out instead of
                    // disabling it.
                    bindGestureCode("", TYPE_FAIL_TRY);
                }
            }
        } else if (mFrom == FROM_CHANGE) {
            if (hasChecked) {
                if (TextUtils.isEmpty(mLockString)) {
                    mLockString = input.toString();
                    mTvLockTips.setText("请再次输入手势密码");
                } else {
                    if (input.toString().equals(mLockString)) {
                        bindGestureCode(mLockString, TYPE_CHANGE_PWD);
                    } else {
                        ToastUtils.showShortToast(this, "手势密码不相同，请重新输入！");
                        mTvLockTips.setText("请输入手势密码");
                        mLockString = "";
                    }
                }
            } else {
                if (input.toString().equals(lockString)) {
                    ToastUtils.showShortToast(this, "验证成功！请输入新的手势密码");
                    mTvLockTips.setText("请输入新手势密码");
                    // mLockString is still empty at this point, so the next gesture becomes the
                    // first draft of the new pattern.
                    hasChecked = true;
                } else {
                    ToastUtils.showShortToast(this, "手势密码不相同，请重新输入！");
                    mInputWrongTime++;
                    if (mInputWrongTime == 5) {
                        bindGestureCode("", TYPE_FAIL_TRY);
                    }
                }
            }

        }
    }

    /**
     * ifGestureLogin becomes 1 for new and change and stays 0 for close. For example,
     * TYPE_CLOSE_PWD sends (0, ""). TYPE_FAIL_TRY and TYPE_FROM_HOME return before any request is
     * made.
     */
    private void bindGestureCode(String code, int type) {

        int ifGestureLogin = 0;//是否开启手势登录

        if (type == TYPE_CHANGE_PWD) {
            ifGestureLogin = 1;
        } else if (type == TYPE_NEW_PWD) {
            ifGestureLogin = 1;
        } else if (type == TYPE_CLOSE_PWD) {
            ifGestureLogin = 0;
        } else if (type == TYPE_FAIL_TRY) {//错误次数过多，退出登录
            // Forced logout: clears pending subscriptions, user and account data and open tiny
            // apps, then opens the login screen in a new task.
            compositeDisposable.clear();
            UserManager.getInstance().clear();
            AccountManager.getInstance().clear();
            TinyAppSDK.INSTANCE.closeAllApp();
            LoginActivity.startNewTask(this, null);
            return;
        } else if (type == TYPE_FROM_HOME) {//验证通过，返回结果
            // The empty intent carries no data; the caller only looks at the result code.
            setResult(RESULT_CODE_LOGIN, new Intent());
            finish();
            return;
        }

        // The type is captured by the listener, so the reply is handled by bindSuccess or bindFail
        // for the same operation that started it.
        new BindGestureCodeRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object data) {

                UtilsLog.d("bind gesture psd success");

                bindSuccess(type);
            }

            @Override
            public void onfail(HttpResult result, String msg) {

                UtilsLog.d("bind gesture psd fail:" + msg);
                bindFail(type);
            }
        }).getData(ifGestureLogin, code);
    }

    /**
     * New and change save mLockString together with the current user's uniform name; close clears
     * both. The screen finishes only here, so after a failed request it stays open.
     */
    public void bindSuccess(int type) {

        if (type == TYPE_NEW_PWD) {
            ToastUtils.showShortToast(this, "手势密码设置成功！");
            SpUtils.setLockString(mLockString);
            SpUtils.setGestureUniFormId(UserManager.getInstance().getUserInfo().getUniformName());
            finish();

        } else if (type == TYPE_CHANGE_PWD) {
            ToastUtils.showShortToast(this, "手势密码修改成功！");
            SpUtils.setLockString(mLockString);
            SpUtils.setGestureUniFormId(UserManager.getInstance().getUserInfo().getUniformName());
            finish();
        } else if (type == TYPE_CLOSE_PWD) {
            ToastUtils.showShortToast(this, "关闭手势密码成功！");
            SpUtils.setLockString("");
            SpUtils.setGestureUniFormId("");
            finish();
        }
    }

    private void bindFail(int type) {

    }
}
