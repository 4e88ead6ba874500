/*
 * Looks up the mobile number linked to the stored gesture uniform id. It sends the id encrypted by
 * LTUtils, with the un-logged-in header built from the same id, and passes the reply to the base
 * holder's success() handling.
 */
package com.prisalin.ydbox.common.http.request;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 根据手势密码的uniformId获取手机号
 * 
 */
public class GetGestureUniformIdRequest extends BaseNetHolder {

	public GetGestureUniformIdRequest(ApiAppNetListener listener) {
		super(listener);
	}

	public void getData() {
		String uniFormId=SpUtils.getGestureUniFormId();
		// The same stored id feeds both the encrypted body and the header, so the two always refer
		// to one id.
		String content = LTUtils.getContentEncrypByKey(uniFormId);

		// On an accepted reply, the listener's Success receives the body's data exactly as
		// decoded; this class converts nothing.
		HttpApp.instance().createServiceFrom().finger_getMobileNoByUniformId(LTUtils.getUnLoginhead(uniFormId), "ydtb.ydtb.login.getMobileNoByUniformId",content)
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
						// Transport errors reach onfail with null data and skip the token and
						// re-login handling in success().
						listener.onfail(null, e.getMessage());
					}
				});
	}

}
