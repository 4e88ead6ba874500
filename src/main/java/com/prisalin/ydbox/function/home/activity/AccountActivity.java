/*
 * Shows the accounts tied to the local mobile number as a paged, searchable list and switches the
 * app to the one the user picks. initView builds the list and search box, and initLogic wires
 * three LiveData observers and loads page 1. A tap on another account opens a confirm sheet, which
 * starts this chain: requestChangeAccountLoginLog, uploadOneKeyLoginInfo, checkIsRegister, the
 * register observer, then changeAccount. changeAccount either logs into IDaaS with retries or
 * saves the account and reloads. The steps share accountBeanTemp, the two account lists and
 * pageNo, so accountBeanTemp must be set by a click before the chain starts.
 */
package com.prisalin.ydbox.function.home.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisalin.android.nav.repository.DifferenceRepository;
import com.prisalin.android.nav.repository.FeedbackRepository;
import com.prisalin.android.nav.repository.PerformanceRepository;
import com.prisalin.android.nav.repository.UserInfoRepository;
import com.prisalin.android.nav.vm.NavViewModel;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.constant.EmployeeUtils;
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.ChangeAccountLogRequest;
import com.prisalin.ydbox.common.http.request.IdaasLoginRequest;
import com.prisalin.ydbox.common.http.request.UploadOneKeyLoginInfoRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SmartRefreshLayoutUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.adapter.AccountActivityAdapter;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.home.bean.IdaasRusltBean;
import com.prisalin.ydbox.function.home.fragment.HomeViewModel;
import com.prisalin.ydbox.function.home.listener.AccountItemClickListener;
import com.prisalin.ydbox.function.login.LoginViewModel;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * descr：切换账号
 */

public class AccountActivity extends BaseNavActivity {

    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * The single adapter shows every row and tells header rows (item type 0) from account rows
     * (item type 1) by item type.
     */
    private AccountActivityAdapter mainAccountAdapter;
    /**
     * Rows currently shown, header rows included; the click listener's position indexes into this
     * list.
     */
    private List<AccountBean> accountList = new ArrayList<>();
    /**
     * Every account from all pages loaded so far, without header rows; it is null until initLogic
     * runs.
     */
    private List<AccountBean> accountAllList;

    private HomeViewModel homeViewModel;

    private RefreshLayout refreshLayout;
    /**
     * Incremented before a load-more request and rolled back when that page comes back empty or
     * fails.
     */
    private int pageNo = 1;//第几页
    private int pageSize = 20;//每页显示条数

    private EditText edt_search;


    private boolean isMock = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void initView() {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Both view models are scoped to this activity; the loginViewModel field is declared at
        // the bottom of the class.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        recyclerView = findViewById(R.id.recycler_view_account);
        // refreshLayout is assigned inline here, as the argument to the header colour setup.
        SmartRefreshLayoutUtils.loadHeadColor(R.color.transparent, R.color.color_484848, this, refreshLayout = findViewById(R.id.refreshLayout));
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled views of item type 1, the account row type.
        viewPool.setMaxRecycledViews(1, 20);
        recyclerView.setRecycledViewPool(viewPool);

        delegateAdapter = new DelegateAdapter(layoutManager, true);

        recyclerView.setAdapter(delegateAdapter);

        mainAccountAdapter = new AccountActivityAdapter(this, new SingleLayoutHelper());
        delegateAdapter.addAdapter(mainAccountAdapter);
        edt_search = findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every edit; empty text restores the loaded list locally, and any other
                // text queries the server.
                searchData(edt_search.getText().toString());


            }
        });

    }

    /**
     * The account chosen in the list; set by the click listener and read by every later step of
     * the switch chain.
     */
    AccountBean accountBeanTemp;

    /**
     * Failed IDaaS login attempts for the current switch. onfail retries while the count stays
     * below 3, so at most three requests go out: 1 and 2 retry, 3 gives up. A successful
     * response or the start of a new IDaaS switch resets it to 0.
     */
    int idaasLoginTimes = 0;


    @Override
    public void initLogic() {


        accountAllList = new ArrayList<>();

        edt_search.setBackground(BackGroundUtils.setBackgroupForDynamic(15, "#F2F2F2", "#F2F2F2"));
        // Handles the paged account list; checkState runs for every state before any branch is
        // taken.
        homeViewModel.mMultipleAccountsLiveData.observe(this, httpState -> {
            checkState(httpState);
            // Stops both the refresh and load-more indicators, whichever of the two started the
            // request.
            completeLoad();
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                String res = LTUtils.getDecryptResWhitherLogin(httpState.getT());

                List<AccountBean> accountBeanList = null;
                // A parse failure leaves the list null, so it is handled the same as an empty
                // page.
                try {
                    accountBeanList = JSON.parseArray(res, AccountBean.class);
                } catch (Exception e) {

                }
                if (accountBeanList != null && accountBeanList.size() > 0) {

                    accountList.clear();


                    // Page 1 replaces earlier pages and later pages append; two full pages of 20
                    // give 40 accounts here.
                    if (pageNo == 1) {
                        accountAllList.clear();
                    }
                    accountAllList.addAll(accountBeanList);

                    dealWithData(accountAllList);
                } else {
                    // An empty page undoes the load-more increment: with pageNo 3 empty, it
                    // returns to 2, so the next load-more asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo = pageNo - 1;
                    }

                }


            } else if (httpState.getState() == HttpStateEnum.ERROR) {

                // A failed request empties both lists, so the list goes blank until the next
                // successful load.
                accountList.clear();

                accountAllList.clear();

                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }

            }
            recyclerView.getAdapter().notifyDataSetChanged();
        });

        // First load at page 1, using the mobile number stored on the device.
        homeViewModel.multipleAccountsBy(UserManager.getInstance().getLocalMobileNo(), pageNo, pageSize);


        // Handles search results; search replaces the grouped view with a flat list and never
        // touches pageNo.
        homeViewModel.mMultipleSearchAccountsLiveData.observe(this, httpState -> {
            completeLoad();
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                String res = LTUtils.getDecryptResWhitherLogin(httpState.getT());
                // This parse is not guarded, unlike the paged observer above.
                List<AccountBean> accountBeanList = JSON.parseArray(res, AccountBean.class);

                if (accountBeanList != null && accountBeanList.size() > 0) {

                    accountList.clear();
                    // Tops the results up to 10 rows; the added rows have an empty user id, so the
                    // click listener ignores them.
                    mockData(accountBeanList);
                    dealWithSearchData(accountBeanList);
                } else {
                    accountList.clear();
                    // A null result becomes an empty list, so 10 empty rows are shown.
                    if (accountBeanList == null) {
                        accountBeanList = new ArrayList<>();
                    }
                    mockData(accountBeanList);

                    dealWithSearchData(accountBeanList);
                }
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                accountList.clear();
            }
        });

        // Stores the register check result under "success" plus the mobile number, and
        // changeAccount reads it back. changeAccount runs after every state this LiveData emits.
        loginViewModel.mCheckIsRegisterLiveData.observe(this, httpState -> {
            if (httpState.getState() == HttpStateEnum.SUCCESS) {
                SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "true");
            } else if (httpState.getState() == HttpStateEnum.ERROR) {
                SpUtils.getInstance("user_register_statue").put("success" + UserManager.getInstance().getMobileNo(), "false");
            }

            changeAccount();
        });


    }


    /**
     * Appends empty account rows until the list holds 10 entries. For example, 3 results get 7
     * more rows; 10 or more get none.
     */
    private void mockData(List<AccountBean> accountBeanList) {
        int listCount = accountBeanList.size();
        if (listCount < 10) {
            for (int i = 0; i < (10 - listCount); i++) {
                AccountBean accountBean = new AccountBean();
                accountBean.setChoose(false);
                accountBean.setItemType(1);
                accountBean.setComposeName("");

                accountBean.setEmpName("");
                accountBean.setOrgCode("");
                accountBean.setOrgName("");
                accountBean.setOrgType("");
                accountBean.setOrgTypeName("");
                accountBean.setUserId("");
                accountBean.setTitle("");

                accountBeanList.add(accountBean);

            }

        }
    }


    /**
     * Logs in to IDaaS as userId. On success it stores the returned login info, rebuilds the list,
     * clears the failure flags and pushes message 18. An exception inside Success counts as a
     * failure but does not retry.
     */
    void loginIdass(String userId) {
        IdaasLoginRequest<?> netRequest = new IdaasLoginRequest<>(new ApiAppNetListener<Object>() {

            @Override
            public void Success(Object mModel) {
                try {
                    UtilsLog.e("idaas 登入成功 ");
                    // Serialises the untyped response model and parses it again to turn it into
                    // DataBean.
                    IdaasRusltBean.DataBean dataBean = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(mModel), IdaasRusltBean.DataBean.class);
                    if (dataBean != null) {
                        SpUtils.getInstance("idaas").put("loginInfo", FastJsonInstrumentation.toJSONString(dataBean));
                        refreshChangeAccountUi();
                    }
                    // The counter and flags are reset even when the parsed bean is null and the UI
                    // is not refreshed.
                    idaasLoginTimes = 0;
                    AccountManager.IDASS_LOGIN_FAIL_TEMP_STATUE = false;
                    AccountManager.IDASS_LOGIN_FAIL_STATUE = false;
                    PushUtils.PushMessage(new MessageModel(18, null));
                } catch (Exception e) {
                    idaasLoginTimes++;
                    e.getMessage();
                    UtilsLog.e(idaasLoginTimes + "idaas登入失败" + e.getMessage());

                }


            }

            @Override
            public void onfail(HttpResult<Object> result, String message) {
                idaasLoginTimes++;
                if (idaasLoginTimes < 3) {
                    // Each retry builds a new request for the same userId.
                    loginIdass(userId);
                } else {
                    // After the last attempt the chosen account is still saved and shown as
                    // current; the failure flags and message let other screens react to message
                    // 19.
                    refreshChangeAccountUi();
                    AccountManager.IDASS_LOGIN_FAIL_TEMP_STATUE = true;
                    AccountManager.IDASS_LOGIN_FAIL_STATUE = true;
                    AccountManager.IDASS_LOGIN_FAIL_MSG = message;
                    PushUtils.PushMessage(new MessageModel(19, null));
                }

                UtilsLog.e("idaas 登入失败 " + message);

            }
        });
        netRequest.getData(userId);


    }


    @Override
    public void initListener() {

        // Reads the row from accountList, so accountList must match the adapter's row order.
        mainAccountAdapter.setListener(new AccountItemClickListener() {
            @Override
            public void onAccountItemClick(int currentPosition) {

                if (accountList != null && currentPosition < accountList.size()) {
                    accountBeanTemp = accountList.get(currentPosition);
                    // Only account rows (type 1) with a user id that are not the current account
                    // open the dialog. Headers are type 0 and are ignored.
                    if (accountBeanTemp != null && accountBeanTemp.getItemType() == 1 && !accountBeanTemp.isChoose()
                            && !TextUtils.isEmpty(accountBeanTemp.getUserId())) {
                        showChangeAccountDialog();
                    }

                }
            }
        });

        // Pull-down starts again from page 1 and turns load-more back on, since a search turns it
        // off.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            UtilsLog.e("下拉");
            pageNo = 1;
            refreshLayout.setEnableLoadMore(true);
            homeViewModel.multipleAccountsBy(UserManager.getInstance().getLocalMobileNo(), pageNo, pageSize);

        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Increments first; the paged observer undoes this if the page is empty or fails.
            pageNo++;
            homeViewModel.multipleAccountsBy(UserManager.getInstance().getLocalMobileNo(), pageNo, pageSize);
            UtilsLog.e("上拉");
        });
    }

    private void showChangeAccountDialog() {
        BottomSheetDialogUtils.with(AccountActivity.this)
                .setTitle(getString(R.string.text_switch_account))
                .setContentList(getString(R.string.text_confirm), getString(R.string.text_cancel))
                .show((view, integer) -> {
                    // Index 0 is the first content entry, the confirm option; cancel does nothing.
                    if (integer == 0) {
                        requestChangeAccountLoginLog();
                    }

                });
    }

    /**
     * 保存切换账号日志
     */
    private void requestChangeAccountLoginLog(){
        // Logs the switch, then moves on to uploadOneKeyLoginInfo whether logging succeeds or
        // fails, so the switch never waits on this log.
        ChangeAccountLogRequest netRequest = new ChangeAccountLogRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object mModel) {
                UtilsLog.d("切换账号日志成功：");
                uploadOneKeyLoginInfo();
            }

            @Override
            public void onfail(HttpResult result, String message) {
                UtilsLog.d("切换账号日志失败："+message);
                uploadOneKeyLoginInfo();
            }
        });
        netRequest.getData(accountBeanTemp.getUserId());
    }

    /**
     * With the stored flag "true", a non-salesman goes through IDaaS login and a salesman is saved
     * at once. Any other flag value, missing included, saves the account and reloads.
     */
    private void changeAccount() {
        String registerSatue = SpUtils.getInstance("user_register_statue").getString("success" + UserManager.getInstance().getMobileNo());
        if ("true".equals(registerSatue)) {
            if (accountBeanTemp != null) {

                if (!EmployeeUtils.isSalesman(accountBeanTemp)) {
                    // Resets the retry counter so this switch gets its full three attempts.
                    idaasLoginTimes = 0;
                    loginIdass(accountBeanTemp.getUserId());

                } else {
                    // Saving makes the chosen account current; reloading page 1 regroups the list
                    // under the new current account.
                    AccountManager.getInstance().saveMultipleAccounts(accountBeanTemp);
                    accountList.clear();
                    accountAllList.clear();
                    pageNo = 1;
                    homeViewModel.multipleAccountsBy(UserManager.getInstance().getLocalMobileNo(), pageNo, pageSize);
                }

            }


        } else {
            AccountManager.getInstance().saveMultipleAccounts(accountBeanTemp);
            accountList.clear();
            accountAllList.clear();
            pageNo = 1;
            homeViewModel.multipleAccountsBy(UserManager.getInstance().getLocalMobileNo(), pageNo, pageSize);
        }


    }


    /**
     * Saves the chosen account and rebuilds the grouped list from accountAllList without a network
     * call, then asks NavViewModel to load its data.
     */
    private void refreshChangeAccountUi() {
        AccountManager.getInstance().saveMultipleAccounts(accountBeanTemp);
        accountList.clear();

        dealWithData(accountAllList);
        recyclerView.getAdapter().notifyDataSetChanged();


        try {
            // The factory ignores modelClass and always builds NavViewModel; the provider is
            // scoped to this activity, so later calls reuse the same instance.
            ViewModelProviders.of(this,
                    new ViewModelProvider.Factory() {
                        @Override
                        public <T extends ViewModel> T create(Class<T> modelClass) {
                            return (T) new NavViewModel(UserInfoRepository.INSTANCE, new FeedbackRepository(), PerformanceRepository.INSTANCE, DifferenceRepository.INSTANCE);
                        }
                    }).get(NavViewModel.class).getData();

        } catch (Exception e) {
            // Any failure here is rethrown unchecked, so it ends the activity with a crash.
            throw new RuntimeException(e);
        }


    }


    /**
     * Turns load-more off while searching so paging cannot mix pages into search results.
     */
    private void searchData(String searchStr) {
        if (StringUtils.isEmpty(searchStr)) {
            refreshLayout.setEnableLoadMore(true);
            dealWithData(accountAllList);
            recyclerView.getAdapter().notifyDataSetChanged();

        } else {
            //遮盖加载更多方法
            refreshLayout.setEnableLoadMore(false);
            // Always asks for the first 20 matches, whatever pageNo holds.
            homeViewModel.multipleAccountsBySearch(UserManager.getInstance().getLocalMobileNo(), searchStr, 1, 20);
        }


    }


    /**
     * All rows become account rows with no header rows, and accountList and the adapter's list
     * hold the same rows, so click positions match.
     */
    private void dealWithSearchData(List<AccountBean> accountBeanList) {
        for (AccountBean accountBean : accountBeanList) {
            accountBean.setItemType(1);
        }
        accountList.addAll(accountBeanList);
        mainAccountAdapter.getList().clear();
        mainAccountAdapter.getList().addAll(accountBeanList);
        mainAccountAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows as a current-account header, the current row, an other-accounts header, then
     * the rest. With A current and B and C loaded, that gives 5 rows, and the current row comes
     * from AccountManager, not from the list.
     */
    private void dealWithData(List<AccountBean> accountBeanList) {

        if (accountList.size() > 0) {
            accountList.clear();
        }

        // Empty input leaves accountList empty; the callers do the adapter refresh.
        if (accountBeanList == null || accountBeanList.size() == 0) {
            return;
        }

        //当前账号
        AccountBean row = new AccountBean();
        row.setTitle(getString(R.string.text_current_account));
        row.setItemType(0);
        accountList.add(row);


        // With one account, that account is marked current and no other-accounts section is added.
        if (accountBeanList.size() == 1) {


            row = accountBeanList.get(0);

            row.setChoose(true);
            row.setItemType(1);

            accountList.add(row);


            mainAccountAdapter.setData(accountList);
            mainAccountAdapter.notifyDataSetChanged();

        } else {
            for (AccountBean accountBean : accountBeanList) {

                accountBean.setItemType(1);


            }

            row = createAccountBean();
            accountList.add(row);


            row = new AccountBean();
            row.setTitle(getString(R.string.text_other_account));
            row.setItemType(0);
            accountList.add(row);

            // The current account is listed above; "other" holds the rest.
            for (AccountBean accountBean : accountBeanList) {
                if (!TextUtils.equals(accountBean.getUserId(), AccountManager.getInstance().getUserId())) accountList.add(accountBean);
            }

            mainAccountAdapter.setData(accountList);
            mainAccountAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Builds the current-account row from the stored account; isChoose true makes the click
     * listener ignore it.
     */
    private AccountBean createAccountBean() {
        AccountBean accountBean = null;
        MultipleAccountsBean multipleAccountsBean = AccountManager.getInstance().getMultipleAccounts();
        accountBean = new AccountBean();
        accountBean.setChoose(true);
        accountBean.setItemType(1);
        accountBean.setComposeName(multipleAccountsBean.getComposeName());
        accountBean.setEmpName(multipleAccountsBean.getEmpName());
        accountBean.setOrgCode(multipleAccountsBean.getOrgCode());
        accountBean.setOrgName(multipleAccountsBean.getOrgName());
        accountBean.setOrgType(multipleAccountsBean.getOrgType());
        accountBean.setOrgTypeName(multipleAccountsBean.getOrgTypeName());
        accountBean.setUserId(multipleAccountsBean.getUserId());
        accountBean.setEmpType(multipleAccountsBean.getEmpType());
        accountBean.setTitle("");
        return accountBean;
    }

    /**
     * 刷新结束
     */
    private void completeLoad() {
        // Calling both is harmless even when only one of them was started.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @OnClick(R.id.cl_closed)
    void cl_closed(View view) {
        UtilsLog.e("点击 退出");
        finish();
    }

    /**
     * Both outcomes go on to the register check, whose observer then calls changeAccount.
     */
    private void uploadOneKeyLoginInfo() {
        UploadOneKeyLoginInfoRequest netRequest = new UploadOneKeyLoginInfoRequest(new ApiAppNetListener() {
            @Override
            public void Success(Object mModel) {
                UtilsLog.d(" account activity upload one key login success："+mModel.toString());
                loginViewModel.checkIsRegister(UserManager.getInstance().getLocalMobileNo());

            }

            @Override
            public void onfail(HttpResult result, String message) {
                UtilsLog.d(" account activity upload one key login fail："+message);
                loginViewModel.checkIsRegister(UserManager.getInstance().getLocalMobileNo());

            }
        });
        netRequest.getData(this,accountBeanTemp.getUserId());
    }

    LoginViewModel loginViewModel;




}
