/*
 * Asks a separate check service for the current server base address. It installs that address in
 * HttpApp, or clears the override when no usable address comes back, and then tells the listener.
 */
package com.prisalin.ydbox.common.http.request;

import android.text.TextUtils;

import com.prisalin.ydbox.common.bean.CheckUrlResultBean;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.utils.UtilsLog;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求最新服务器地址
 */
public class CheckUrlRequest extends BaseNetHolder {

	public CheckUrlRequest(ApiAppNetListener listener) {
		super(listener);
	}

	public void getData() {
		HttpApp.instance().createCheckServiceFrom().checkBaseUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<CheckUrlResultBean>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onSuccess(CheckUrlResultBean objectBaseResult) {
						// All three checks must pass. A null reply, a failed flag or an empty
						// address each set an empty URL, which the log message describes as
						// resetting to the original address.
						if (objectBaseResult != null && objectBaseResult.isSuccess() && !TextUtils.isEmpty(objectBaseResult.getData())) {
							UtilsLog.d("LifeCycleChecker new url:" + objectBaseResult.getData());
							HttpApp.instance().setNewUrl(objectBaseResult.getData());
						} else {
							UtilsLog.d("LifeCycleChecker new url empty,reset original url");
							HttpApp.instance().setNewUrl("");
						}
						// The listener is told of success even after a reset. It receives the raw
						// reply, which may be null, so callers must check it themselves.
						if (listener != null) {
							listener.Success(objectBaseResult);
						}
					}

					@Override
					public void onError(Throwable e) {
						UtilsLog.d("LifeCycleChecker request new url failed error message:" + e.getMessage());
						if (listener != null) {
							// On a transport error the URL override is left unchanged. The
							// listener gets an empty HttpResult and the fixed text "error" instead
							// of the error message.
							listener.onfail(new HttpResult<Object>(), "error");
						}
					}
				});
	}

}
