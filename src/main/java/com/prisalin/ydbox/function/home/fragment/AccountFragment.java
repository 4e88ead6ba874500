/*
 * Shows the accounts tied to the logged-in mobile number and lets the user switch between them.
 * When the fragment becomes visible it asks HomeViewModel for the accounts. The observer decrypts
 * the result into accountAllList, and dealWithData rebuilds the shown accountList as a
 * current-account group followed by an other-accounts group. Search text filters accountAllList
 * into accountList. Confirming a switch runs an IDaaS login, and on success that login is stored,
 * the account is saved, the list is rebuilt and MainActivity refreshes its login state.
 */
package com.prisalin.ydbox.function.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseFragment;
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.IdaasLoginRequest;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StatusBarUtil;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.home.activity.MainActivity;
import com.prisalin.ydbox.function.home.adapter.MainAccountAdapter;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.home.bean.IdaasRusltBean;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends BaseFragment {
    public static final String TAG = "AccountFragment";
    private RecyclerView mRecyclerView;
    /**
     * The list the adapter shows. It is emptied and refilled in place, never replaced, because
     * MainAccountAdapter was built around this instance.
     */
    private List<AccountBean> accountList = new ArrayList<>();
    /**
     * The full parsed result of the last successful fetch, null until then; search and rebuilds
     * read it and change flags on its beans.
     */
    private List<AccountBean> accountAllList;
    private HomeViewModel homeViewModel;
    private MainActivity mMainActivity;
    private EditText edt_search;
    // 带切换的账号信息
    AccountBean accountBeanTemp;
    /**
     * Counts failed IDaaS logins. It resets to 0 after a success or a new switch, and onfail
     * retries only while it is below 3.
     */
    int idaasLoginTimes = 0;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be MainActivity; changeAccount later calls
        // refreshLoginState on this reference.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Scoped to this fragment, so the account LiveData lasts as long as the fragment does.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        mRecyclerView = view.findViewById(R.id.recycler_view_account);
        edt_search = view.findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again, including clearing the box, which brings back the
                // grouped list.
                searchData(edt_search.getText().toString());
            }
        });
    }

    @Override
    public void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter wraps accountList directly, so the observer and search only have to change
        // that list and notify.
        mRecyclerView.setAdapter(new MainAccountAdapter(accountList));

        // The fragment is the lifecycle owner here; the request itself starts in visibleChanged.
        homeViewModel.mMultipleAccountsLiveData.observe(this, accountBeanHttpState -> {
            if (accountBeanHttpState.getState() == HttpStateEnum.SUCCESS) {
                // The response text is decrypted before it is parsed as a JSON array of
                // AccountBean.
                accountAllList = JSON.parseArray(LTUtils.getDecryptResWhitherLogin(accountBeanHttpState.getT()), AccountBean.class);
                if (accountAllList != null) {
                    accountList.clear();
                    dealWithData(accountAllList);
                } else {
                    // A success whose body does not parse into a list shows the response message
                    // and leaves an empty list.
                    ToastUtils.showShortToast(context, accountBeanHttpState.getMsg());
                    accountList.clear();
                }
            } else if (accountBeanHttpState.getState() == HttpStateEnum.ERROR) {
                accountList.clear();
            }
            // Runs for every state, so states other than SUCCESS and ERROR redraw the unchanged
            // list.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        });
    }

    /**
     * Starts an IDaaS login for userId. The fragment holds the retry counter, so each retry builds
     * a fresh request with a new listener.
     */
    void loginIdass(String userId) {
        IdaasLoginRequest idaasLoginRequest = new IdaasLoginRequest(new ApiAppNetListener() {

            @Override
            public void Success(Object response) {
                try {
                    UtilsLog.e("idaas 登入成功 ");
                    // Round-trips the response through JSON to convert it into the DataBean type.
                    IdaasRusltBean.DataBean data = JSON.parseObject(JSON.toJSONString(response), IdaasRusltBean.DataBean.class);
                    UtilsLog.e("idaas 登入成功 ");
                    if (data != null) {
                        // Stored before changeAccount, so the IDaaS login info is already in
                        // preferences when the switch is applied.
                        SpUtils.getInstance("idaas").put("loginInfo", JSON.toJSONString(data));
                        changeAccount();
                    }
                    // Reset even when data is null, in which case no switch happens.
                    idaasLoginTimes = 0;
                } catch (Exception ex) {
                    ex.getMessage();
                    // A failure thrown while parsing or switching counts toward the limit but
                    // starts no retry.
                    idaasLoginTimes++;
                    UtilsLog.e(idaasLoginTimes + "idaas登入失败" + ex.getMessage());
                }
            }

            @Override
            public void onfail(HttpResult value, String errors) {
                idaasLoginTimes++;
                // At most three attempts: failures 1 and 2 retry, failure 3 stops. The retry uses
                // the userId passed in. The counter stays at 3 or
                // more until a success or a new switch resets it.
                if (idaasLoginTimes < 3) {
                    loginIdass(userId);
                }

                UtilsLog.e("idaas 登入失败 " + errors);
            }
        });
        idaasLoginRequest.getData(userId);
    }

    @Override
    public void initListener() {
        ((MainAccountAdapter) mRecyclerView.getAdapter()).setOnItemClickListener((adapter, view, position) -> {
            // The tapped row is kept in accountBeanTemp because the dialog callback and
            // changeAccount run later and read it from there.
            accountBeanTemp = accountList.get(position);
            // Title rows and the account already in use open no dialog.
            if (accountBeanTemp.getItemType() == 1) {
                if (!accountBeanTemp.isChoose()) {
                    BottomSheetDialogUtils.with(context)
                            .setTitle(getString(R.string.text_switch_account))
                            .setContentList(getString(R.string.text_confirm), getString(R.string.text_cancel))
                            .show((dialogView, which) -> {
                                // which 0 is the first entry in the content list, the confirm
                                // text; the counter is reset so this switch gets all three
                                // attempts.
                                if (which == 0 && accountBeanTemp != null) {
                                    idaasLoginTimes = 0;
                                    loginIdass(accountBeanTemp.getUserId());
                                }
                            });
                }

            }
        });
    }

    @Override
    public void visibleChanged(boolean isVisible, boolean isVisibleChanged) {
        super.visibleChanged(isVisible, isVisibleChanged);
        if (isVisible) {
            // The fetch runs only when the fragment turns visible, not on every visible callback;
            // the status bar is set white on each visible callback.
            if (isVisibleChanged) {
                homeViewModel.multipleAccounts(UserManager.getInstance().getLocalMobileNo());
            }
            StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(context, R.color.white), 0);
        }
    }

    /**
     * The save comes before the rebuild, so dealWithData reads the user id that AccountManager
     * reports after the save; the list is rebuilt from accountAllList without a new fetch.
     */
    private void changeAccount() { //会改变切换用户的数据
        //保存用户信息
        AccountManager.getInstance().saveMultipleAccounts(accountBeanTemp);

        accountList.clear();
        dealWithData(accountAllList);
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // MainActivity is told only after the list has been rebuilt and redrawn.
        mMainActivity.refreshLoginState();
    }

    /**
     * @param search 搜索
     */
    private void searchData(String search) {

        // Before the first successful fetch there is nothing to filter, and edits to the box are
        // ignored.
        if (null == accountAllList || accountAllList.size() == 0) {
            return;
        }

        // An empty query restores the grouped layout; dealWithData clears accountList itself.
        if (StringUtils.isEmpty(search)) {
            dealWithData(accountAllList);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        // Filter results are a flat list with no title rows.
        accountList.clear();
        List<AccountBean> tempAccountList = accountAllList;
        for (AccountBean accountBean : tempAccountList) {

            // The account in use is left out, so only switch targets appear.
            if (accountBean.isChoose()) {
                continue;
            }
            // Matching is a case-sensitive substring test on the user id, then composeName, then
            // empName. The first hit adds the bean once and moves to the next one; for example,
            // the query "12" matches the user id "A123".
            String userId = accountBean.getUserId(); // 员工ID
            if (!StringUtils.isEmpty(userId)) {
                if (userId.contains(search)) {
                    // These setters change beans shared with accountAllList; dealWithData sets
                    // both flags again when the grouped list is rebuilt.
                    accountBean.setChoose(false);
                    accountBean.setItemType(1);
                    accountList.add(accountBean);
                    continue;
                }
            }
            String composeName = accountBean.getComposeName();  // 部门
            if (!StringUtils.isEmpty(composeName)) {
                if (composeName.contains(search)) {
                    accountBean.setChoose(false);
                    accountBean.setItemType(1);
                    accountList.add(accountBean);
                    continue;
                }
            }
            String empName = accountBean.getEmpName(); // 员工姓名
            if (!StringUtils.isEmpty(empName)) {
                if (empName.contains(search)) {
                    accountBean.setChoose(false);
                    accountBean.setItemType(1);
                    accountList.add(accountBean);
                }
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Rebuilds accountList from allAccountList in display order; a null or empty source leaves
     * accountList empty, with no title rows.
     */
    private void dealWithData(List<AccountBean> allAccountList) {
        if (accountList.size() > 0) {
            accountList.clear();
        }
        if (allAccountList == null || allAccountList.size() == 0) {
            return;
        }

        AccountBean titleCurrentAccount = new AccountBean();
        titleCurrentAccount.setTitle(getString(R.string.text_current_account));
        titleCurrentAccount.setItemType(0);
        accountList.add(titleCurrentAccount);    // 添加标题头
        // A single account is marked current without checking the stored user id.
        if (allAccountList.size() == 1) { // 只有当前登录一个用户
            AccountBean accountBeanCurrent = allAccountList.get(0);
            accountBeanCurrent.setChoose(true);
            accountBeanCurrent.setItemType(1);
            accountList.add(accountBeanCurrent);    // 添加当前登录用户
        } else {
            // Each bean whose user id equals the local one goes under the current title, and the
            // rest go after the other-accounts title; for example, accounts A (local), B and C
            // give: current title, A, other title, B, C.
            String localUserId = AccountManager.getInstance().getUserId();
            List<AccountBean> otherAccountList = new ArrayList<>();
            for (AccountBean accountBean : allAccountList) {
                // localUserId is the receiver here, so a bean with a null user id is simply a
                // non-match.
                if (localUserId.equals(accountBean.getUserId())) {
                    accountBean.setChoose(true);
                    accountBean.setItemType(1);
                    accountList.add(accountBean);    // 添加当前登录用户
                } else {
                    accountBean.setChoose(false);
                    accountBean.setItemType(1);
                    otherAccountList.add(accountBean);
                }
            }
            // The other-accounts title is added even if every bean matched the local id.
            AccountBean titleOtherAccount = new AccountBean();
            titleOtherAccount.setTitle(getString(R.string.text_other_account));
            titleOtherAccount.setItemType(0);
            accountList.add(titleOtherAccount);    // 添加其他用户
            accountList.addAll(otherAccountList);
        }
    }
}
