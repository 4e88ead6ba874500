/*
 * Issues the two account-list requests for the multiple-accounts screen and publishes their state
 * through LiveData that the activity observes. Each call passes its LiveData to HttpTransformer,
 * which posts the request state there, and keeps the returned Disposable in mDisposable from
 * BaseViewModel.
 */
package com.prisalin.ydbox.function.login;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.constant.ActionConstant;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.disposables.Disposable;

public class MultipleAccountsViewModel extends BaseViewModel {
    MutableLiveData<HttpState<Object>> mMultipleAccountsLiveData = new MutableLiveData<>();
    public MutableLiveData<HttpState<Object>> mMultipleSearchAccountsLiveData = new MutableLiveData<>();

    /**
     * Requests one page of all accounts for user with the login header and token; the state goes
     * to mMultipleAccountsLiveData.
     */
    void multipleAccounts(String user,int pageNo,int pageSize){
        Disposable disposable = HttpApp.instance().createServiceFrom().accountsListAll(LTUtils.loginhead(), "ydtb.ydtb.login.multipleAccountsMsgV4", user, ActionConstant.LOGIN_TOKEN,
                pageNo,pageSize
        )
                .compose(new HttpTransformer<>(mMultipleAccountsLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * Same pattern for a keyword search by phone number; its state goes to
     * mMultipleSearchAccountsLiveData, so the activity handles search replies apart from paging
     * replies.
     */
    public void multipleAccountsBySearch(String ydBoxPhoneNumber, String searchKeyWord, int pageNumber,int pageSize) {
        Disposable disposable = HttpApp.instance().createServiceFrom().accountsListBySearch(LTUtils.loginhead(),
                "ydtb.ydtb.user.getByMobileAndUserLike",
                ydBoxPhoneNumber,ActionConstant.LOGIN_TOKEN,searchKeyWord,pageNumber,pageSize
                )
                .compose(new HttpTransformer<>(mMultipleSearchAccountsLiveData))
                .subscribe();
        mDisposable.add(disposable);
    }
}
