/*
 * Shows the accounts tied to a login phone number as a pageable, searchable list and, when one is
 * picked, records the choice and moves on to the next screen. initLogic wires the list, search box
 * and refresh layout, observes the view model's full-list and search LiveData, and fires the first
 * page request. Paged results collect in accountAllList and are copied into
 * multipleAccountsBeanList, the list the adapter shows. Picking a row runs onItemClick, which
 * branches on the sdk_user_func_type intent extra; two branches chain several log requests through
 * callbacks before opening the main or third-app screen and finishing. onBackPressed posts
 * messages for the same extra, and PushMessage returns to login for two message types.
 */
package com.prisalin.ydbox.function.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.bean.UserInfo;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.ChangeAccountLogRequest;
import com.prisalin.ydbox.common.http.request.CompleteSecurityRequest;
import com.prisalin.ydbox.common.http.request.SaveLoginLogRequest;
import com.prisalin.ydbox.common.http.request.UploadOneKeyLoginInfoRequest;
import com.prisalin.ydbox.common.http.request.UserInfoRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SmartRefreshLayoutUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;
import com.prisalin.ydbox.function.home.listener.AccountItemClickListener;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;
import com.prisalin.ydbox.function.login.bean.SdkPushBean;
import com.prisalin.ydbox.function.main.ZXingScanActivity;
import com.prisalin.ydbox.function.sdk.SdkFaceRecognitionActivity;
import com.prisalin.ydbox.function.sdk.ThreeAppLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MultipleAccountsActivity extends BasePermissionsActivity {
    /**
     * Intent extra key for the login phone, read in initLogic and expected as "+86-" followed by
     * the number.
     */
    public static final String LOGIN_PHONE = "LoginPhone";
    /**
     * Rows the adapter currently shows: either the cached pages or the latest search results
     * padded by mockData.
     */
    private List<MultipleAccountsBean> multipleAccountsBeanList;
    /**
     * Every account loaded through paging so far; kept apart from search results so emptying the
     * search box can restore it.
     */
    private List<MultipleAccountsBean> accountAllList;
    private MultipleAccountAdapter adapter;
    private String loginPhone;
    private RecyclerView recyclerView;
    private UserInfo userInfo;
    private MultipleAccountsViewModel mMultipleAccountsViewModel;
    HomeViewModel homeViewModel;
    private RefreshLayout refreshLayout;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    /**
     * Page requested next; starts at 1, reset by pull-to-refresh, raised by load-more and stepped
     * back when a later page comes back empty or fails.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private EditText edt_search;
    LoginViewModel loginViewModel;
    /**
     * Ids from the "list" intent extra, handed to saveLoginInfoId and SaveLoginLogRequest when an
     * account is chosen.
     */
    private ArrayList<String> idList;
    /**
     * Read from the "isFaceCheck" extra, default false; when true the security-completion report
     * is sent before the login log is saved.
     */
    private boolean isFaceCheck;

    private static final String TAG = "MultipleAcActivity";

    @Override
    public void initView() {
        mMultipleAccountsViewModel = ViewModelProviders.of(this).get(MultipleAccountsViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        recyclerView = findViewById(R.id.recycler_view_account);
    }

    @Override
    public void initLogic() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            loginPhone = bundle.getString(LOGIN_PHONE);
            isFaceCheck = bundle.getBoolean("isFaceCheck", false);
        } else {
            // Without extras loginPhone stays null and isFaceCheck false; the list request further
            // down still runs with the null phone.
            ToastUtils.showShortToast(this, "手机号码获取失败,请重新获取");
        }

        if (getIntent() != null) {
            idList = getIntent().getStringArrayListExtra("list");
            Log.d(TAG, "initLogic: " + idList.toString());
        }


        multipleAccountsBeanList = new ArrayList<>();
        accountAllList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view_account);
        refreshLayout = findViewById(R.id.refreshLayout);
        SmartRefreshLayoutUtils.loadHeadColor(R.color.transparent, R.color.color_484848, this, refreshLayout);

        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0 in the pool.
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        adapter = new MultipleAccountAdapter(MultipleAccountsActivity.this, new SingleLayoutHelper());
        delegateAdapter.addAdapter(adapter);
        edt_search = findViewById(R.id.edt_search);
        edt_search.setBackground(BackGroundUtils.setBackgroupForDynamic(15, "#F2F2F2", "#F2F2F2"));
        // Each text change either runs a keyword search or restores the cached pages; see
        // searchData.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchData(edt_search.getText().toString());
            }
        });
        // Full-list replies: the body is decrypted and parsed into AccountBean items; page 1
        // replaces the cache, later pages are appended, and the shown list is then rebuilt from
        // the whole cache.
        mMultipleAccountsViewModel.mMultipleAccountsLiveData.observe(this, httpState -> {
            checkState(httpState);
            completeLoad();
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                String accountsJson = LTUtils.getDecryptResWhitherLogin(httpState.getT());
                List<AccountBean> accountBeanList = JSON.parseArray(accountsJson, AccountBean.class);
                if (accountBeanList != null && accountBeanList.size() > 0) {
                    multipleAccountsBeanList.clear();
                    if (pageNo == 1) {
                        accountAllList.clear();
                    }
                    accountAllList.addAll(accountBeanList);
                    dealWithData(accountAllList);
                } else {
                    // An empty later page means no more data, so pageNo goes back one: at pageNo 3
                    // an empty reply leaves it at 2, and the next load-more asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                // On a first-page error both the cache and the shown list are emptied; on a later
                // page the loaded pages stay and pageNo is stepped back as for an empty page.
                if (pageNo == 1) {
                    multipleAccountsBeanList.clear();
                    accountAllList.clear();
                } else {
                    pageNo--;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        });

        // The area code is always "+86", but a mobile number is set only from a phone starting
        // with "+86-": "+86-123" keeps "123".
        userInfo = new UserInfo();
        userInfo.setAreaCode("+86");
        if (!StringUtils.isEmpty(loginPhone) && loginPhone.startsWith("+86-")) {
            userInfo.setMobileno(loginPhone.substring(4));
        }
        //注册检查成功后在本地记录该手机号的注册状态
        loginViewModel.mCheckIsRegisterLiveData.observe(this, httpState -> {
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                try {
                    // The mark goes into the "user_register_statue" preferences under "success"
                    // plus the mobile number, falling back to the locally stored number when the
                    // user manager has none; any exception is printed and dropped.
                    if (!TextUtils.isEmpty(UserManager.getInstance().getMobileNo())) {
                        SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "true");
                    } else {
                        SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getLocalMobileNo(), "true");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
            }
        });
        // Search replies replace the shown list and leave accountAllList alone; both branches pad
        // through mockData, so an empty or null result still shows ten blank rows.
        mMultipleAccountsViewModel.mMultipleSearchAccountsLiveData.observe(this, httpState -> {
            completeLoad();
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                String accountsJson = LTUtils.getDecryptResWhitherLogin(httpState.getT());
                List<AccountBean> accountBeanList = JSON.parseArray(accountsJson, AccountBean.class);
                if (accountBeanList != null && accountBeanList.size() > 0) {
                    multipleAccountsBeanList.clear();
                    mockData(accountBeanList);
                    multipleAccountsBeanList.addAll(accountBeanList);
                    adapter.setData(multipleAccountsBeanList);
                    adapter.notifyDataSetChanged();
                } else {
                    if (accountBeanList == null) {
                        accountBeanList = new ArrayList<>();
                    }
                    multipleAccountsBeanList.clear();
                    mockData(accountBeanList);
                    multipleAccountsBeanList.addAll(accountBeanList);
                    adapter.setData(multipleAccountsBeanList);
                    adapter.notifyDataSetChanged();
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                // On error only the shown list is cleared; the cache stays for when the search box
                // is emptied.
                multipleAccountsBeanList.clear();
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            UtilsLog.e("下拉");
            // Refresh restarts at page 1 and re-enables load-more, which searchData turns off
            // while a keyword is typed.
            pageNo = 1;
            refreshLayout.setEnableLoadMore(true);
            mMultipleAccountsViewModel.multipleAccounts(loginPhone, pageNo, pageSize);
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Raised before the request; the observer steps it back if that page is empty or
            // fails.
            pageNo++;
            mMultipleAccountsViewModel.multipleAccounts(loginPhone, pageNo, pageSize);
            UtilsLog.e("上拉");
        });
        //判断是否从注册页面过来
        loginViewModel.checkIsRegister(UserManager.getInstance().getLocalMobileNo());
        // First page request; its reply reaches the full-list observer above.
        mMultipleAccountsViewModel.multipleAccounts(loginPhone, pageNo, pageSize);

        // Fetches the profile for "+86-" plus the mobile number and copies only the uniform name
        // into userInfo, and only when the reply has both a mobile number and a uniform name;
        // failures leave userInfo unchanged. Because onItemClick saves userInfo, a click before
        // this reply saves it without the name.
        UserInfoRequest userInfoRequest = new UserInfoRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object o) {
                UtilsLog.d(FastJsonInstrumentation.toJSONString(o));
                String response = LTUtils.getDecryptResWhitherLogin(o);
                UserInfo target = FastJsonInstrumentation.parseObject(response, UserInfo.class);
                if (null != target && !StringUtils.isEmpty(target.getMobileno()) && !TextUtils.isEmpty(target.getUniformName())) {
                    userInfo.setUniformName(target.getUniformName());
                }
            }

            @Override
            public void onfail(HttpResult result, String msg) {
            }
        });
        userInfoRequest.getData("+86-" + userInfo.getMobileno());

    }

    /**
     * Pads a list shorter than ten with blank beans of item type 1 so it holds at least ten
     * entries: 3 results gain 7 blanks, 10 or more gain none. The list passed in is changed in
     * place.
     */
    private void mockData(List<AccountBean> data) {
        int dataSize = data.size();
        if (dataSize < 10) {
            for (int i = 0; i < 10 - dataSize; i++) {
                AccountBean bean = new AccountBean();
                bean.setChoose(false);
                bean.setItemType(1);
                bean.setComposeName("");
                bean.setEmpName("");
                bean.setOrgCode("");
                bean.setOrgName("");
                bean.setOrgType("");
                bean.setOrgTypeName("");
                bean.setUserId("");
                bean.setTitle("");
                data.add(bean);
            }
        }
    }

    /**
     * Empty text re-enables load-more and shows the cached pages again; any other text disables
     * load-more and requests page 1 of up to 20 matches for the locally stored mobile number,
     * answered through the search observer.
     */
    private void searchData(String inputContent) {
        if (StringUtils.isEmpty(inputContent)) {
            refreshLayout.setEnableLoadMore(true);
            dealWithData(accountAllList);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            refreshLayout.setEnableLoadMore(false);
            mMultipleAccountsViewModel.multipleAccountsBySearch(UserManager.getInstance().getLocalMobileNo(), inputContent, 1, 20);
        }
    }

    /**
     * Ends both the refresh and load-more indicators; both observers call it whatever the result.
     */
    private void completeLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Rebuilds the shown list from data; with null or empty data the list is only cleared and the
     * adapter gets no new data, so callers refresh the RecyclerView adapter themselves.
     */
    private void dealWithData(List<MultipleAccountsBean> data) {
        if (multipleAccountsBeanList.size() > 0) {
            multipleAccountsBeanList.clear();
        }
        if (data != null && data.size() != 0) {
            multipleAccountsBeanList.addAll(data);
            adapter.setData(multipleAccountsBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        // Relies on adapter, which initLogic creates, so initLogic must have run first.
        adapter.setListener(new AccountItemClickListener() {
            @Override
            public void onAccountItemClick(int position) {
                UtilsLog.e("onAccountItemClick" + position);
                onItemClick(position);
            }
        });
    }

    /**
     * Saves userInfo first on every path, then branches on the "sdk_user_func_type" extra (0 when
     * absent): 1 opens the scanner and 4 the face recognition screen with the same extras, both
     * finishing this screen; 2 and any other value store the chosen row and idList and start the
     * log chain, with 2 ending on the third-app screen.
     */
    public void onItemClick(int position) {
        UserManager.getInstance().saveUserInfo(userInfo);
        int sdkUserFuncType = getIntent().getIntExtra("sdk_user_func_type", 0);
        UtilsLog.e("sdk_user_func_type = " + sdkUserFuncType);
        switch (sdkUserFuncType) {
            case 1:
                readyGo(ZXingScanActivity.class);
                finish();
                break;
            case 2:
                AccountManager.getInstance().saveMultipleAccounts(multipleAccountsBeanList.get(position));
                UserManager.getInstance().saveLoginInfoId(idList);
                beforeToMainActivity(true);
                break;
            case 4:
                readyGo(SdkFaceRecognitionActivity.class,getIntent().getExtras());
                finish();
                break;
            default:
                AccountManager.getInstance().saveMultipleAccounts(multipleAccountsBeanList.get(position));
                UserManager.getInstance().saveLoginInfoId(idList);
                beforeToMainActivity(false);
                break;
        }
    }

    /**
     * Starts a chain: change-account log, optional security report, login log, one-key login
     * upload, then navigation. Each step moves on from both success and failure, so a failed log
     * call never keeps the user on this screen.
     */
    private void beforeToMainActivity(boolean comeFromThreeApp) {
        ChangeAccountLogRequest changeAccountLogRequest = new ChangeAccountLogRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object o) {
                UtilsLog.d("切换账号日志成功：");
                doCompleteSecurityRequest(comeFromThreeApp);
            }

            @Override
            public void onfail(HttpResult result, String msg) {
                UtilsLog.d("切换账号日志失败：" + msg);
                doCompleteSecurityRequest(comeFromThreeApp);
            }
        });
        changeAccountLogRequest.getData();
    }

    /**
     * Sends CompleteSecurityRequest only when isFaceCheck is set; either way the chain continues
     * with saveLoginBeforeToMainActivity.
     */
    private void doCompleteSecurityRequest(boolean comeFromThreeApp) {
        //人脸验证成功后的状态上报
        if (isFaceCheck) {
            CompleteSecurityRequest completeSecurityRequest = new CompleteSecurityRequest(new ApiAppNetListener() {
                @Override
                public void Success(Object o) {
                    UtilsLog.d("完成安全认证：");
                    saveLoginBeforeToMainActivity(comeFromThreeApp);
                }

                @Override
                public void onfail(HttpResult result, String msg) {
                    UtilsLog.d("完成安全失败：");
                    saveLoginBeforeToMainActivity(comeFromThreeApp);
                }
            });
            completeSecurityRequest.getData();
        } else {
            saveLoginBeforeToMainActivity(comeFromThreeApp);
        }
    }

    /**
     * Saves the login log for idList, then uploads one-key login info whichever way that ended;
     * the upload's success and failure both call MainActivity.startNewTask, or open
     * ThreeAppLoginActivity with this intent's extras when comeFromThreeApp is true, and then
     * finish.
     */
    private void saveLoginBeforeToMainActivity(boolean comeFromThreeApp) {
        SaveLoginLogRequest saveLoginLogRequest = new SaveLoginLogRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object o) {
                UtilsLog.d("保存员工登录信息接口调用成功：" + idList.toString());
                UploadOneKeyLoginInfoRequest uploadOneKeyLoginInfoRequest = new UploadOneKeyLoginInfoRequest(new ApiAppNetListener() {
                    @Override
                    public void Success(Object responsedata) {
                        UtilsLog.d("multiple account activity upload one key login success：" + responsedata.toString());
                        if (!comeFromThreeApp){
                            MainActivity.startNewTask(MultipleAccountsActivity.this);
                        }else {
                            readyGo(ThreeAppLoginActivity.class,getIntent().getExtras());
                        }
                        finish();
                    }

                    @Override
                    public void onfail(HttpResult result, String msg) {
                        UtilsLog.d("multiple account activity upload one key login fail：" + msg);
                        if (!comeFromThreeApp){
                            MainActivity.startNewTask(MultipleAccountsActivity.this);
                        }else {
                            readyGo(ThreeAppLoginActivity.class,getIntent().getExtras());
                        }
                        finish();
                    }
                });
                uploadOneKeyLoginInfoRequest.getData(MultipleAccountsActivity.this);
            }

            @Override
            public void onfail(HttpResult result, String msg) {
                UtilsLog.d("保存员工登录信息接口调用失败：" + msg);
                UploadOneKeyLoginInfoRequest uploadOneKeyLoginInfoRequest = new UploadOneKeyLoginInfoRequest(new ApiAppNetListener() {
                    @Override
                    public void Success(Object responsedata) {
                        UtilsLog.d("multiple account activity upload one key login success：" + responsedata.toString());
                        if (!comeFromThreeApp){
                            MainActivity.startNewTask(MultipleAccountsActivity.this);
                        }else {
                            readyGo(ThreeAppLoginActivity.class,getIntent().getExtras());
                        }
                        finish();
                    }

                    @Override
                    public void onfail(HttpResult result, String msg) {
                        UtilsLog.d("multiple account activity upload one key login fail：" + msg);
                        if (!comeFromThreeApp){
                            MainActivity.startNewTask(MultipleAccountsActivity.this);
                        }else {
                            readyGo(ThreeAppLoginActivity.class,getIntent().getExtras());
                        }
                        finish();
                    }
                });
                uploadOneKeyLoginInfoRequest.getData(MultipleAccountsActivity.this);
            }
        });
        saveLoginLogRequest.getData(idList);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; then for extra values 1, 2 and 4 a message carrying a
        // SdkPushBean with false and its text is posted, followed by a type 14 message with no
        // payload. Other values post nothing.
        super.onBackPressed();
        int sdkUserFuncType = getIntent().getIntExtra("sdk_user_func_type", 0);
        switch (sdkUserFuncType) {
            case 1:
                PushUtils.PushMessage(new MessageModel(10, new SdkPushBean(false, "取消扫码")));
                PushUtils.PushMessage(new MessageModel(14, null));
                break;
            case 2:
                PushUtils.PushMessage(new MessageModel(11, new SdkPushBean(false, "授权失败")));
                PushUtils.PushMessage(new MessageModel(14, null));
                break;
            case 4:
                PushUtils.PushMessage(new MessageModel(9, new SdkPushBean(false, "人脸识别启动失败")));
                PushUtils.PushMessage(new MessageModel(14, null));
                break;
        }
    }

    @Override
    public void PushMessage(MessageModel messageModel) {
        if (messageModel.getType() == 3) {
            ActivityManager.getInstance().removeAll();
            UserManager.getInstance().clear();
            readyGo(LoginActivity.class);
            UtilsLog.e("退出到登录页面");
        } else if (messageModel.getType() == 12) {
            ActivityManager.getInstance().removeAll();
            UserManager.getInstance().clear();
            readyGo(LoginActivity.class);
            UtilsLog.e("退出到登录页面");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multiple_accounts;
    }
}
