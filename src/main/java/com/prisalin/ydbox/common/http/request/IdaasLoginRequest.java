/*
 * Signs a user in through the IDaaS login endpoint. It sends the user id with a prefixed device
 * identifier, device model, local IP and stored coordinates, and passes the reply to the base
 * holder's success() handling, so a returned token is saved.
 */
package com.prisalin.ydbox.common.http.request;

import com.igexin.sdk.PushManager;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.utils.LTUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.net.NetUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * IDaaS登录
 * 
 * @param <T>
 */
public class IdaasLoginRequest<T> extends BaseNetHolder<T> {

	public IdaasLoginRequest(ApiAppNetListener listener) {
		super(listener);
	}

	public void getData(String userId) {
		SpUtils spUtils = SpUtils.getInstance("location_prisalin");
		String city = spUtils.getString("city");
		String ip = NetUtils.getLocalIpAddress();
		String identifier = SystemUtils.getDeviceId(App.getContext());
		// The prefix forms the identifier sent to the server; for example, device id "abc" becomes
		// "ydmhabc".
		identifier="ydmh"+identifier;
		String deviceInfo = SystemUtils.getDeviceModel();
		String latitude = SpUtils.getInstance("location_prisalin").getString("latitude");// 纬度
		// Reads the key "longtitude" as spelled, so whatever writes this preference must use the
		// same key.
		String longitude = SpUtils.getInstance("location_prisalin").getString("longtitude");// 经度
		String cityCode = SpUtils.getInstance("location_prisalin").getString("cityCode");

		PushManager.getInstance().getClientid(App.app);

		// The platform is sent as the fixed string ANDROID. The call runs on the io scheduler and
		// the reply arrives on the main thread.
		HttpApp.instance().createServiceFrom()
				.idaasLogin(LTUtils.loginhead(), "ydtb.ydtb.idaas.loginIdaasV2", userId, identifier, deviceInfo, ip, "ANDROID", latitude, longitude)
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
						// Errors are logged with their throwable before onfail, because they never
						// reach the logging in success().
						UtilsLog.e(e.getMessage(), e);
						listener.onfail(null, e.getMessage());
					}
				});
	}

}
