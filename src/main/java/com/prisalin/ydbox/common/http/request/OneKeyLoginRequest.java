/*
 * Completes one-key login using the mobile number and verify code from the earlier phone lookup,
 * together with device, location and push client details. The reply is handled inline instead of
 * through success(). An accepted result refreshes the stored token if one came back and must carry
 * a loginToken in its data map. In that case the decrypted token is stored, the mobile number is
 * recorded without its country prefix, and a result bean goes to Success. Every other outcome ends
 * in onfail with null data.
 */
package com.prisalin.ydbox.common.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.igexin.sdk.PushManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.net.NetUtils;
import com.prisalin.ydbox.quick.bean.GetPhoneResultBean;
import com.prisalin.ydbox.quick.bean.OneKeyLoginResultBean;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OneKeyLoginRequest extends BaseNetHolder {

	public OneKeyLoginRequest(ApiAppNetListener listener) {
		super(listener);
	}

	public void doRequest(Context context, GetPhoneResultBean getPhoneResultBean) {

		SpUtils spUtils = SpUtils.getInstance("location_prisalin");
		String city = spUtils.getString("city");
		String ip = NetUtils.getLocalIpAddress();
		String identifier = SystemUtils.getDeviceId(context);
		String deviceInfo = SystemUtils.getDeviceModel();
		String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");// 纬度
		String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");// 经度
		String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");

		// The push SDK's client id is sent to the server as um_token.
		String um_token = PushManager.getInstance().getClientid(App.app);

		String verifyCode = getPhoneResultBean.getVerifyCode();
		String mobileNo = getPhoneResultBean.getMobileNo();

		// Uses the un-logged-in header keyed by the mobile number from the phone lookup.
		HttpApp.instance().createServiceFrom()
				.oneKeyLogin(LTUtils.getUnLoginhead(mobileNo), "ydtb.ydtb.login.phoneOneKeyLogin", mobileNo, verifyCode, city, cityCode, ip, identifier, deviceInfo,
						latitude, longitude, um_token)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BaseResult<Object>>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onSuccess(BaseResult<Object> objectBaseResult) {
						UtilsLog.d(":" + objectBaseResult.toString());
						// This does not use success(): there is no re-login on code 111. Every
						// failure path ends in onfail.
						try {
							// A missing body is treated like an envelope failure and gets the same
							// generic message.
							if (objectBaseResult.isSuccess() && objectBaseResult.getBody() != null) {

								HttpResult<Object> result = objectBaseResult.getBody();
								if (result.isResult()) {
									if (!TextUtils.isEmpty(result.getToken())) {// 动态刷新token
										checkToken(result);
									}
									// Gson decodes untyped data as a LinkedTreeMap, so fields are
									// read by key. Data that is not a map, or a loginToken that is
									// not a string, throws ClassCastException, and the catch below
									// reports it.
									String loginToken = (String) (((LinkedTreeMap<String, Object>) result.getData()).get("loginToken"));
									if (!TextUtils.isEmpty(loginToken)) {
										// The decrypted token is kept under the "LOGIN" store,
										// while the raw loginToken is what goes into the result
										// bean.
										SpUtils.getInstance("LOGIN").put("loginToken", LTUtils.getDecryptResWhitherLogin(loginToken));

										String mobileNO = mobileNo;
										// Only a "+86-" prefix is stripped, then whitespace is
										// trimmed. For example, "+86- 555" becomes " 555" and then
										// "555". A number without that prefix is stored unchanged
										// under +86.
										if (mobileNO.startsWith("+86-")) {
											mobileNO = mobileNO.replace("+86-", "");
											mobileNO = mobileNO.trim();
										}

										UserManager.getInstance().setLocalMobileNo("+86", mobileNO);// 记录登录的手机号码
										listener.Success(createLoginResultBean(loginToken, result));
									} else {
										listener.onfail(null, "登入异常请重新登入");
									}
								} else {
									// A business rejection passes the server's remark straight to
									// onfail.
									listener.onfail(null, result.getRemark());
								}

							} else {
								listener.onfail(null, "登入异常请重新登入");
							}
						} catch (Exception e) {
							listener.onfail(null, "do one key login get token result data error " + e.getMessage());
						}
					}

					@Override
					public void onError(Throwable e) {
						listener.onfail(null, " do one key login failed error message:" + e.getMessage());
					}
				});
	}

	/**
	 * Reads tag and id from the same data map as loginToken. Missing keys leave those fields null.
	 * Non-string values throw, and the catch in onSuccess turns that into onfail.
	 */
	private OneKeyLoginResultBean createLoginResultBean(String loginToken, HttpResult<Object> result) {
		OneKeyLoginResultBean oneKeyLoginResultBean = new OneKeyLoginResultBean();

		String tag = (String) ((LinkedTreeMap<String, Object>) result.getData()).get("tag");
		String id = (String) (((LinkedTreeMap<String, Object>) result.getData()).get("id"));

		oneKeyLoginResultBean.setId(id);
		oneKeyLoginResultBean.setLoginToken(loginToken);
		oneKeyLoginResultBean.setTag(tag);

		return oneKeyLoginResultBean;
	}

}
