package com.prisalin.yyonekey.core;

import android.app.Activity;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.core.RichAuth;
import com.prisalin.yyonekey.event.YYPreLoginCallBack;

/**
 * Asks the operator SDK whether this SIM can log in with one key (number pre-fetch).
 */
public class PreLoginController {

    /** Pre-login failed or the network/SIM does not support one-key login. */
    public static final int CODE_PRE_LOGIN_FAIL = 2001;

    public void checkPreLogin(Activity activity, YYPreLoginCallBack callBack) {
        try {
            RichAuth.getInstance().preLogin(activity, new PreLoginCallback() {
                @Override
                public void onPreLoginSuccess() {
                    // Pre-login only confirms the number can be fetched; no token is issued yet.
                    callBack.onPreLoginSuccess(null);
                }

                @Override
                public void onPreLoginFailure(String errorMsg) {
                    callBack.onPreLoginFail(CODE_PRE_LOGIN_FAIL, errorMsg);
                }
            });
        } catch (Exception e) {
            callBack.onPreLoginFail(CODE_PRE_LOGIN_FAIL, e.getMessage());
        }
    }
}
