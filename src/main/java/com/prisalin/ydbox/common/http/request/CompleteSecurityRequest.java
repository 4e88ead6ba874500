/*
 * Tells the server that the current account has completed security authentication, using the user
 * id from AccountManager, and passes the reply to the base holder's success() handling.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 完成安全认证
 * 
 */
public class CompleteSecurityRequest extends BaseNetHolder {

	public CompleteSecurityRequest(ApiAppNetListener listener) {
		super(listener);
	}
	public void getData() {
		// The user id is read when getData runs, so the account must already be set in
		// AccountManager.
		String userId = AccountManager.getInstance().getUserId();
		// The call runs on the io scheduler with callbacks on the main thread; the Disposable from
		// onSubscribe is not kept.
		HttpApp.instance().createServiceFrom().security_complete_security_authentication(LTUtils.loginhead(), "ydtb.ydtb.security.completeSecurityAuthentication",userId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BaseResult<Object>>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onSuccess(BaseResult<Object> objectBaseResult) {
						try {
							success(objectBaseResult);
						} catch (Exception e) {
							listener.onfail(null, e.getMessage());
						}
					}

					@Override
					public void onError(Throwable e) {
						// Errors bypass success(), so no token refresh or re-login check happens
						// for them; onfail gets null data.
						listener.onfail(null, e.getMessage());
					}
				});
	}

}
