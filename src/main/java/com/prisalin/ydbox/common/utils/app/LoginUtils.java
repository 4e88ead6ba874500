/*
 * After a successful login, runs a chain of network requests in which each callback starts the
 * next one, ending on the main screen or a third-party login screen. The account list decides the
 * path: exactly one account saves basic user data and fetches full user info, while any other
 * result, or a failure of either of those two requests, sends the user to
 * MultipleAccountsActivity. From there the chain writes a switch-account log, optionally completes
 * security verification, saves the login record and uploads one-key login info. Each of those
 * later steps continues on both success and failure, so none of them can block entry. The same
 * Bundle and id list travel through every step, and the Bundle's "message" entry picks the final
 * screen.
 */
package com.prisalin.ydbox.common.utils.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.prisalin.ydbox.common.base.BaseActivity;
import com.prisalin.ydbox.common.bean.UserInfo;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.ChangeAccountLogRequest;
import com.prisalin.ydbox.common.http.request.CompleteSecurityRequest;
import com.prisalin.ydbox.common.http.request.SaveLoginLogRequest;
import com.prisalin.ydbox.common.http.request.UploadOneKeyLoginInfoRequest;
import com.prisalin.ydbox.common.http.request.UserAccountListRequest;
import com.prisalin.ydbox.common.http.request.UserInfoRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.login.MultipleAccountsActivity;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;
import com.prisalin.ydbox.function.sdk.ThreeAppLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>登录成功后的操作：获取用户账号列表、获取用户信息、单登切换账号日志、安全认证、保存员工登录信息、上传一键登录相关信息，
 * 最后跳转主界面或三方登录界面。</p>
 */
public class LoginUtils {

    /**
     * 登录成功后的操作（不做安全认证）
     */
    public static void loginAfter(ArrayList<String> idList, String mobileNo, Bundle bundle, BaseActivity activity) {
        // Same flow with the face-check step turned off, so CompleteSecurityRequest is never sent.
        loginAfter(false, idList, mobileNo, bundle, activity);
    }

    /**
     * 登录成功后的操作；只有一个账号时直接获取用户信息，否则跳转多账号页面
     */
    public static void loginAfter(boolean isFaceCheck, ArrayList<String> idList, String mobileNo, Bundle bundle, BaseActivity context) {
        // Stored in the Bundle so that the flag also reaches MultipleAccountsActivity on the
        // branches that jump there.
        bundle.putBoolean("isFaceCheck", isFaceCheck);
        new UserAccountListRequest(new ApiAppNetListener<Object>() {
            @Override
            public void Success(Object result) {
                UtilsLog.e(result);
                // The response is decrypted first and then parsed as a JSON array of account
                // entries.
                List<MultipleAccountsBean> dataList = JSON.parseArray(LTUtils.getDecryptResWhitherLogin(result), MultipleAccountsBean.class);
                // Only exactly one entry takes the direct path; a null list, an empty one or
                // several entries all fall through to the account picker.
                if (dataList != null && dataList.size() == 1) {
                    //保存用户信息，用于界面信息的显示
                    saveUserInfoForLogin(mobileNo);
                    AccountManager.getInstance().saveMultipleAccounts(dataList.get(0));//存储单条用户信息
                    // The mobile number is read back from UserManager here rather than passing the
                    // mobileNo argument on.
                    getUserInfo(isFaceCheck, idList, UserManager.getInstance().getLocalMobileNo(), bundle, context);
                } else {
                    context.readyGoThenKill(MultipleAccountsActivity.class, bundle, idList);
                }
            }

            @Override
            public void onfail(HttpResult<Object> result, String s) {
                context.readyGoThenKill(MultipleAccountsActivity.class, bundle, idList);
            }
        }).getData(mobileNo);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(boolean isFaceCheck, ArrayList<String> idList, String mobileNo, Bundle bundle, BaseActivity context) {
        new UserInfoRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object result) {
                UtilsLog.d(FastJsonInstrumentation.toJSONString(result));
                UserInfo mUserInfo = FastJsonInstrumentation.parseObject(LTUtils.getDecryptResWhitherLogin(result), UserInfo.class);
                // A parsed user without a mobile number is not stored, so any user info saved
                // earlier stays in place.
                if (mUserInfo != null && !StringUtils.isEmpty(mUserInfo.getMobileno()))
                    UserManager.getInstance().saveUserInfo(mUserInfo);

                // The id list is saved even when parsing gave no usable user, and the flow
                // continues either way.
                UserManager.getInstance().saveLoginInfoId(idList);
                beforeToMainActivity(isFaceCheck, idList, context, bundle);
            }

            @Override
            public void onfail(HttpResult result, String msg) {
                // A failed user-info request sends the user to the account picker instead of
                // ending the login.
                context.readyGoThenKill(MultipleAccountsActivity.class, bundle, idList);
            }
        }).getData(mobileNo);
    }

    private static void beforeToMainActivity(boolean isFaceCheck, ArrayList<String> idList, BaseActivity activity, Bundle bundle) {
        //单登切换账号日志
        changeAccountLoginLog(isFaceCheck, idList, activity, bundle);

    }

    /**
     * 单登切换账号日志
     */
    private static void changeAccountLoginLog(boolean isFaceCheck, ArrayList<String> idList, BaseActivity context, Bundle bundle) {
        new ChangeAccountLogRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object result) {
                UtilsLog.d("单账号切换账号日志成功：");
                // Success and failure both call the security step, so a failed log request does
                // not stop the login.
                securityBeforeToMainActivity(isFaceCheck, idList, context, bundle);

            }

            @Override
            public void onfail(HttpResult result, String msg) {

                UtilsLog.d("单切换账号日志失败：" + msg);
                securityBeforeToMainActivity(isFaceCheck, idList, context, bundle);
            }
        }).getData();
    }

    /**
     * 安全认证界面到main界面前接口调用
     */
    private static void securityBeforeToMainActivity(boolean isFaceCheck, ArrayList<String> idList, BaseActivity context, Bundle bundle) {

        // CompleteSecurityRequest runs only when the login came with face checking; either outcome
        // goes on to save the login record.
        if (isFaceCheck) {
            //完成安全认证
            new CompleteSecurityRequest(new ApiAppNetListener() {
                @Override
                public void Success(Object result) {
                    UtilsLog.d("完成安全认证：");

                    saveLoginBeforeToMainActivity(idList, context, bundle);
                }

                @Override
                public void onfail(HttpResult result, String msg) {
                    UtilsLog.d("完成安全失败：");
                    saveLoginBeforeToMainActivity(idList, context, bundle);

                }
            }).getData();
        } else {
            saveLoginBeforeToMainActivity(idList, context, bundle);

        }
    }

    /***
     * 保存员工登录信息
     */
    private static void saveLoginBeforeToMainActivity(ArrayList<String> idList, BaseActivity context, Bundle bundle) {

        // The id list is both the request payload and the value logged on success; both callbacks
        // go on to the upload step.
        new SaveLoginLogRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object result) {
                UtilsLog.d("保存员工登录信息接口调用成功：" + idList.toString());

                uploadOneKeyLoginInfo(context, bundle);
            }

            @Override
            public void onfail(HttpResult result, String msg) {

                UtilsLog.d("保存员工登录信息接口调用失败：" + msg);
                uploadOneKeyLoginInfo(context, bundle);

            }
        }).getData(idList);
    }

    /**
     * 上传用户一键登录相关信息
     */
    private static void uploadOneKeyLoginInfo(BaseActivity context, Bundle bundle) {
        // The activity is passed as the request argument; both callbacks lead to the final
        // navigation.
        new UploadOneKeyLoginInfoRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object result) {

                UtilsLog.d("upload one key login success：" + result.toString());
                toMainOrToThreeAppLogin(context, bundle);
            }

            @Override
            public void onfail(HttpResult result, String msg) {

                UtilsLog.d("upload one key login fail：" + msg);
                toMainOrToThreeAppLogin(context, bundle);

            }
        }).getData(context);
    }

    /**
     * 根据跳转来源判断要跳转到主界面还是to三方登录界面
     */
    private static void toMainOrToThreeAppLogin(BaseActivity activity, Bundle bundle) {

        int mSdkUserFuncType = bundle.getInt("sdk_user_func_type");
        String mMessage = bundle.getString("message");

        // A missing or empty "message" opens the main screen as a new task; any other value opens
        // ThreeAppLoginActivity with the same Bundle.
        if (TextUtils.isEmpty(mMessage)) {
            MainActivity.startNewTask(activity);
        } else {
            activity.readyGo(ThreeAppLoginActivity.class, bundle);
        }
    }


    //保存用户信息，用于界面信息的显示
    private static void saveUserInfoForLogin(String mobileNo) {
        UserInfo mUserInfo = new UserInfo();
        // The area code is fixed to "+86" no matter what the input holds.
        mUserInfo.setAreaCode("+86");
        if (!TextUtils.isEmpty(mobileNo))
            mUserInfo.setMobileno(mobileNo.replace("+86-", "").trim());
        // Nothing is saved when the number is null, empty or empty after stripping.
        if (!StringUtils.isEmpty(mUserInfo.getMobileno()))
            UserManager.getInstance().saveUserInfo(mUserInfo);
        UtilsLog.d(FastJsonInstrumentation.toJSONString(mUserInfo));
    }

    /**
     * 退出登录
     */
    public static void logout() {
        //清除账号信息
        UserManager.getInstance().clear();
        // Both the user data and the stored account data are cleared on logout.
        AccountManager.getInstance().clear();
    }


}
