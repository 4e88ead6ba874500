/*
 * Chains two requests for one-key login. doRequest exchanges the one-key login data for the user's
 * mobile number, then checkIsBindDevice asks whether this device is registered for that number. A
 * registered device ends in the listener's Success with the phone result. Otherwise the
 * bind-device screen is started with that result and the listener is not called. Failures at
 * either step go to onfail with null data, and the base holder's success() handling, with its
 * token refresh and re-login check, is not used.
 */
package com.prisalin.ydbox.common.http.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.LogUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.function.login.BindDeviceActivity;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.quick.bean.GetPhoneResultBean;
import com.prisalin.yyonekey.core.YYLoginData;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GetMobileByYyTokenRequest extends BaseNetHolder<GetPhoneResultBean> {

	public GetMobileByYyTokenRequest(ApiAppNetListener listener) {
		super(listener);
	}

	public void doRequest(Context context, YYLoginData yyLoginData) {

		// tpType must be a decimal integer string. Otherwise Integer.parseInt throws
		// NumberFormatException to the caller before any request is made.
		HttpApp.instance().createServiceFrom().getOneKeyLoginGetMobileByYyToken("ydtb.ydtb.login.OneKeyLoginQueryMobile", yyLoginData.yyToken, Integer.parseInt(yyLoginData.tpType), yyLoginData.carrier, yyLoginData.opToken, "0",context.getPackageName())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BaseResult<GetPhoneResultBean>>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onSuccess(BaseResult<GetPhoneResultBean> objectBaseResult) {
						UtilsLog.d(":" + objectBaseResult.toString());
						try {
							if (objectBaseResult.isSuccess()) {
								HttpResult<GetPhoneResultBean> result = objectBaseResult.getBody();
								GetPhoneResultBean dataBean = result.getData();
								// A null body or null data throws here, and the catch below
								// reports it with the exception text appended.
								String mobileNo = result.getData().getMobileNo();
								checkIsBindDevice(mobileNo,context,listener,dataBean);
							} else {
								listener.onfail(null, objectBaseResult.getMsg());
							}
						} catch (Exception e) {
							listener.onfail(null, "get mobile phone request result data error " + e.getMessage());
						}
					}

					@Override
					public void onError(Throwable e) {
						listener.onfail(null, " request get mobile failed error message:" + e.getMessage());
					}
				});
	}

	private void checkIsBindDevice(String mobileNo,Context context,ApiAppNetListener listener,GetPhoneResultBean data) {
		HttpApp.instance().createServiceFrom().checkIsBindDevice(LTUtils.getUnLoginhead(mobileNo), "ydtb.ydtb.login.isOftenDevice",mobileNo,SystemUtils.getDeviceId(context),SystemUtils.getDeviceModel())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BaseResult<Object>>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onSuccess(BaseResult<Object> objectBaseResult) {
						LogUtils.d("check is bind device request success");
						// Only a data value equal to Boolean.TRUE counts as bound. False, null or
						// any other type sends the user to the bind screen, and a failed envelope
						// does too.
						if (objectBaseResult.isSuccess() && Boolean.TRUE.equals(objectBaseResult.getBody().getData())) {//绑定过了
							listener.Success(data);
						} else {
							LogUtils.d("check is bind device request success go to bind device ui");
							Intent intent = new Intent(context, BindDeviceActivity.class);
							Bundle bundle = new Bundle();
							// The bind screen receives the one-key login type and the phone result
							// under a fixed key, which lets it carry the login on after binding.
							bundle.putInt(LoginActivity.LOGIN_TYPE, LoginActivity.TYPE_ONE_KEY_LOGIN);
							bundle.putSerializable("one_key_login_data", data);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.d("check is bind device request fail msg:" + e.getMessage());
						// A failed device check is reported without opening the bind screen.
						listener.onfail(null, e.getMessage());
					}
				});
	}

}
