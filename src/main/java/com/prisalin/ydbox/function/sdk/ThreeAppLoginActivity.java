/*
 * Shows the consent screen where the user lets a calling app sign in with one of their accounts,
 * and reports the outcome to SdkSplashActivity as MessageModel code 11. initLogic parses the
 * "message" extra into a ThreeAppLoginBean and asks HomeViewModel for the accounts of the local
 * mobile number. The observer from initListener decrypts and parses that list, marks the first
 * entry and fills the adapter. Confirming checks the stored real-name flag and sends
 * SdkAuthRequest with the chosen user id; authSuccess decrypts the reply and pushes the account
 * data. Refusing, going back or a failed request pushes a failed bean instead, and both outcome
 * paths ask ActivityManager to remove LoginActivity.
 */
package com.prisalin.ydbox.function.sdk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.dialog.alert.RegiterNoticeDialog;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.SdkAuthRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.des.DESUtil;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.login.bean.SdkPushBean;
import com.prisalin.ydbox.function.login.bean.ThreeAppLoginBean;
import com.prisalin.ydbox.function.sdk.adapter.ThreeAuthSdkAdapter;

import java.util.List;

public class ThreeAppLoginActivity extends BasePermissionsActivity {
    ThreeAppLoginBean threeAppLoginBean;
    @BindView(R.id.tv_app_name)
    TextView tv_app_name;
    @BindView(R.id.tv_app_auth_sure)
    Button tv_app_auth_sure;
    @BindView(R.id.tv_app_auth_refuse)
    Button tv_app_auth_refuse;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ThreeAuthSdkAdapter threeAuthSdkAdapter;
    //ViewModel
    private HomeViewModel homeViewModel;
    /**
     * Null until the observer's first successful parse; loginAuth checks it before authorizing.
     */
    private List<AccountBean> accountAllList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_three_app_login;
    }

    @Override
    public void initView() {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.transparent), 0);
        // Drawing behind the status bar is set only from API 23 up; older versions get only the
        // transparent color above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        threeAuthSdkAdapter = new ThreeAuthSdkAdapter(this, singleLayoutHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(threeAuthSdkAdapter);
    }

    @Override
    public void initListener() {
        homeViewModel.mMultipleAccountsLiveData.observe(this, httpState -> {
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                // The payload is decrypted before parsing; a parse error is printed and leaves the
                // previous list in place.
                String decrypt_data = LTUtils.getDecryptResWhitherLogin(httpState.getT());
                try {
                    accountAllList = JSON.parseArray(decrypt_data, AccountBean.class);
                    if (accountAllList != null && !accountAllList.isEmpty()) {
                        AccountBean mAccountBean = accountAllList.get(0);
                        // Marking the first account means loginAuth finds a chosen id as soon as
                        // the list loads.
                        mAccountBean.setChoose(true);

                        threeAuthSdkAdapter.setData(accountAllList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR) {

            }

            // Runs for every state, errors included, redrawing with whatever data the adapter
            // holds.
            recyclerView.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public void initLogic() {
        // The extras forwarded by SdkSplashActivity must carry "message" as ThreeAppLoginBean
        // JSON; its app name, ids and secret are used later.
        threeAppLoginBean = FastJsonInstrumentation.parseObject(getIntent().getStringExtra("message"), ThreeAppLoginBean.class);
        tv_app_name.setText(threeAppLoginBean.getAppName() + ",申请使用");

        homeViewModel.multipleAccounts(UserManager.getInstance().getLocalMobileNo());

    }

    @OnClick({R.id.tv_app_auth_sure})
    void tv_three_app_login(View view) {

        UtilsLog.e("点击第三方登入按钮");

        String real_name_status = SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo());

        // Only the stored string "true" counts as verified; otherwise the notice dialog shows and
        // no request is sent.
        if ("true".equals(real_name_status)) {
            loginAuth();
        } else {
            //显示实名认证dialog
            RegiterNoticeDialog registerNoticeDialog = new RegiterNoticeDialog(ThreeAppLoginActivity.this);
            registerNoticeDialog.show();
        }

    }

    private void authSuccess(Object data) {

        // The reply is decrypted with the calling app's secret from the bean, then parsed so
        // "authToken" can be read.
        String datastr = DESUtil.decryptWithURLDecoder(threeAppLoginBean.getYdtbAppSecret(), data.toString());

        JSONObject jsonObject = JSON.parseObject(datastr);

        List<AccountBean> chooseAccountList = threeAuthSdkAdapter.getList();
        if (chooseAccountList == null || chooseAccountList.isEmpty()) {
            authFail("授权失败");
            finish();
            return;
        }
        AccountBean userChooseAccount = null;
        // There is no break, so with several marked accounts the last one wins; with none marked,
        // the first account is used.
        for (AccountBean account : chooseAccountList) {
            if (account.isChoose()) {
                userChooseAccount = account;
            }
        }
        if (userChooseAccount == null) {
            userChooseAccount = chooseAccountList.get(0);
        }

        JSONObject successDataAccount = new JSONObject();
        // The AccountManager singleton itself is stored as "user" and gets serialized with the
        // rest when SdkSplashActivity encodes the JSON.
        successDataAccount.put("user", AccountManager.getInstance());
        successDataAccount.put("mobileNo", UserManager.getInstance().getLocalMobileNo());
        successDataAccount.put("composeName", userChooseAccount.getComposeName());
        successDataAccount.put("empName", userChooseAccount.getEmpName());
        successDataAccount.put("orgCode", userChooseAccount.getOrgCode());
        successDataAccount.put("orgName", userChooseAccount.getOrgName());
        successDataAccount.put("orgType", userChooseAccount.getOrgType());
        successDataAccount.put("orgTypeName", userChooseAccount.getOrgTypeName());
        successDataAccount.put("userId", userChooseAccount.getUserId());

        // Avatar, nation and real name come from the stored user info, not from the chosen
        // account.
        successDataAccount.put("avaterUrl", UserManager.getInstance().getUserInfo().getSelfPortraitResUrl());
        successDataAccount.put("nation", UserManager.getInstance().getUserInfo().getNation());
        successDataAccount.put("realName", UserManager.getInstance().getUserInfo().getRealName());
        successDataAccount.put("authToken", jsonObject.getString("authToken"));

        SdkPushBean bean = new SdkPushBean(true, "授权成功");
        bean.setJsonObject(successDataAccount);
        // A successful code 11 bean is what SdkSplashActivity turns into RESULT_OK with the
        // encrypted data.
        PushUtils.PushMessage(new MessageModel(11, bean));

        closeLoginActivity();

        finish();
    }

    /**
     * SdkSplashActivity answers a failed code 11 with its own fixed message, so msg stays only in
     * the bean. Callers finish this screen themselves.
     */
    private void authFail(String msg) {
        closeLoginActivity();
        PushUtils.PushMessage(new MessageModel(11, new SdkPushBean(false, msg)));
    }


    private void loginAuth() {
        //授权
        String appId = threeAppLoginBean.getAppId();
        String ydtbAppkey = threeAppLoginBean.getYdtbAppkey();
        String appcationId = threeAppLoginBean.getAppcationId();
        String appMD5 = threeAppLoginBean.getAppMD5();


        // Stays empty if no account is marked, and the request is then sent with an empty id.
        String choose_userId = "";
        if (accountAllList == null || accountAllList.isEmpty()) {
            ToastUtils.showShortToast(ThreeAppLoginActivity.this, "账号列表获取失败，请稍后重试");
            return;
        }
        // Here the first marked account wins; the list is the one the observer filled.
        for (int i = 0; i < accountAllList.size(); i++) {
            if (accountAllList.get(i).isChoose()) {
                choose_userId = accountAllList.get(i).getUserId();
                break;
            }
        }

        new SdkAuthRequest(new ApiAppNetListener<Object>() {
            @Override
            public void Success(Object data) {
                authSuccess(data);
            }

            @Override
            public void onfail(HttpResult<Object> sdkApiResult, String msg) {
                authFail(msg);
                finish();
            }
        }).getData(appId, ydtbAppkey, appcationId, appMD5, choose_userId);
    }


    @OnClick({R.id.tv_app_auth_refuse})
    void on_tv_app_auth_refuse(View view) {

        UtilsLog.e("点击第三方取消");

        authFail("取消授权");
        finish();
    }

    /**
     * Any exception from ActivityManager is rethrown unchecked, so it reaches the caller rather
     * than being dropped.
     */
    private void closeLoginActivity() {
        try {
            ActivityManager.getInstance().removeActivity(LoginActivity.class);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            getIntent().putExtras(bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first; the failed outcome is pushed afterwards.
        super.onBackPressed();

        authFail("授权失败");
    }
}
