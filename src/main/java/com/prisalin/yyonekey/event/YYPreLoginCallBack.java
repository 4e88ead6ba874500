package com.prisalin.yyonekey.event;

/**
 * Outcome of the operator pre-login (number pre-fetch) that tells whether one-key login is possible.
 */
public interface YYPreLoginCallBack {
    void onPreLoginSuccess(String token);

    void onPreLoginFail(int errorCode, String errorMsg);
}
