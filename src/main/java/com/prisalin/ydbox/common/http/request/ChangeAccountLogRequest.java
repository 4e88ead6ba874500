/*
 * Saves an account login log entry for a user id, either the current account's or one the caller
 * gives, and passes the reply to the base holder's success() handling.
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
 * 保存账号登录日志
 * 
 */
public class ChangeAccountLogRequest extends BaseNetHolder {

	public ChangeAccountLogRequest(ApiAppNetListener listener) {
		super(listener);
	}
	/**
	 * Uses the current account's user id. See getData(String) for the rest.
	 */
	public void getData() {
		String userId = AccountManager.getInstance().getUserId();
		getData(userId);
	}
	public void getData(String userId) {
		// Both overloads end here. The request is subscribed at once on the io scheduler with
		// callbacks on the main thread. No Disposable is kept, so this class cannot cancel it.
		HttpApp.instance().createServiceFrom().saveChangeAccountLog(LTUtils.loginhead(), "ydtb.ydtb.login.accountLoginLog",userId)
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
						// Errors raised before a reply is decoded reach onfail with null data and
						// the throwable's message, bypassing success().
						listener.onfail(null, e.getMessage());
					}
				});
	}

}
