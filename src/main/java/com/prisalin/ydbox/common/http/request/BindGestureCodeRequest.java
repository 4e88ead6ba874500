/*
 * Sends a gesture login setting for the locally stored mobile number and passes the reply to the
 * base holder's success() handling.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BindGestureCodeRequest extends BaseNetHolder {

	public BindGestureCodeRequest(ApiAppNetListener listener) {
		super(listener);
	}

	public void getData(int loginMode, String gestureCode) {
		// The number is read when getData runs, not passed in, so it is whatever is stored locally
		// at that moment.
		String mobile = UserManager.getInstance().getLocalMobileNo();

		// The request runs on the io scheduler and its result arrives on the main thread, so the
		// listener callbacks can touch the UI.
		HttpApp.instance().createServiceFrom().setGestureLoginPsd(LTUtils.loginhead(), "ydtb.ydtb.login.setGestureLogin", mobile, loginMode, gestureCode).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BaseResult<Object>>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onSuccess(BaseResult<Object> objectBaseResult) {
						try {
							success(objectBaseResult);
						} catch (Exception e) {
							// Catches exceptions that escape success() and reports them with null
							// data.
							listener.onfail(null, e.getMessage());
						}
					}

					@Override
					public void onError(Throwable e) {
						// Transport and parse errors skip success(), so no token refresh or
						// re-login check happens for them.
						listener.onfail(null, e.getMessage());
					}
				});
	}

}
