package com.prisalin.yyonekey.event;

import com.prisalin.yyonekey.core.YYLoginData;

/**
 * Outcome of a one-key login on the operator auth page.
 */
public interface YYLoginCallback {
    void onSuccess(YYLoginData data);

    void onFail(int code, String msg);

    /** The user chose another way to log in. */
    void onOtherWayClick();
}
