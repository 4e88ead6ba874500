/*
 * Turns a decoded server reply into calls on the held listener. success() logs the reply, then
 * reads the body only when the envelope succeeded. An accepted body replaces the stored token if
 * it carries one and hands its data to Success. A rejected body first runs the re-login check, may
 * push an app message, and then ends in onfail. Subclasses build and subscribe their own requests
 * and call success() from their observers.
 */
package com.prisalin.ydbox.common.http.request;

import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.GsonInstrumentation;
import com.google.gson.Gson;
import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.http.BaseResult;
import com.prisalin.ydbox.common.http.HttpCode;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;

/**
 * rxjava请求基础类
 * 
 * @param <T>
 */
public class BaseNetHolder<T> {

	/**
	 * Set by the constructor and replaceable through setListener; subclass observers also call it
	 * directly.
	 */
	protected ApiAppNetListener listener;

	public BaseNetHolder(ApiAppNetListener listener) {
		this.listener = listener;
	}

	public ApiAppNetListener getListener() {
		return listener;
	}

	public void setListener(ApiAppNetListener listener) {
		this.listener = listener;
	}

	/**
	 * 重新设置存储在本地的token
	 * 
	 * @param result
	 */
	protected void checkToken(HttpResult<Object> result) {
		// Copies the token, public key and openid from the reply into a new Token and hands it to
		// TokenManager to save.
		Token token = new Token();
		token.setToken(result.getToken());
		token.setPublicKey(result.getPublicKey());
		token.setOpenid(result.getOpenid());
		TokenManager.getInstance().saveToken(token);
	}

	protected void errorMessageProcess(int errorCode, String remark) {
		// Only the expired-token code opens the login screen, with the remark as its message; any
		// other code does nothing here, and the caller still reports the failure.
		if ((errorCode == HttpCode.TOKEN_EXPIRED)) {// 跳转重新登录
			App.startNewTaskLogin(remark);
			return;
		}
	}

	protected void errorMessageProcess(String errorCode, String remark) {
		// String-code variant for envelope failures; as above, only the expired-token code starts
		// a new login.
		if (HttpCode.NET_TOKEN_EXPIRED.equals(errorCode)) {// token过期
			App.startNewTaskLogin(remark);
			return;
		}
	}

	protected void success(BaseResult<Object> result) {
		try {// 日志打印出错不影响后续处理
			// Logging sits in its own try so a serialisation or log error cannot stop the reply
			// from being handled.
			Gson gson = new Gson();
			UtilsLog.d(gson instanceof Gson ? GsonInstrumentation.toJson(gson, result) : gson.toJson(result));
		} catch (Exception e) {

		}

		try {
			// Two levels of success: isSuccess covers the envelope, and isResult is the outcome
			// inside the body.
			if (result.isSuccess()) {
				HttpResult<Object> r = result.getBody();
				String remark = r.getRemark();
				if (r.isResult()) {
					// Only a non-empty token replaces the stored one, so replies without a token
					// keep the current session.
					if (!TextUtils.isEmpty(r.getToken())) {// 动态刷新token
						checkToken(r);
					}
					listener.Success(r.getData());
				} else {
					// The re-login check runs first; codes 999999 and 888888 then push
					// MessageModel types 3 and 12, and onfail follows in every case.
					errorMessageProcess(r.getCode(), remark);
					if (r.getCode() == 999999) {
						PushUtils.PushMessage(new MessageModel(3, null));
					} else if (r.getCode() == 888888) {
						PushUtils.PushMessage(new MessageModel(12, null));
					}
					postFailMessage(r, remark);
				}
			} else {
				// On an envelope failure the body is not read, and onfail gets null data with the
				// envelope message.
				errorMessageProcess(result.getErrorcode(), result.getMsg());
				postFailMessage(null, result.getMsg());
			}
		} catch (Exception e) {
			// Any exception in this block, including one thrown by the listener's Success, is
			// reported as onfail with the exception message.
			e.printStackTrace();
			postFailMessage(null, e.getMessage());
		}
	}

	private void postFailMessage(HttpResult<Object> r, String remark) {
		if (listener != null)
			listener.onfail(r, remark);
	}

}
