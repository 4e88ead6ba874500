/*
 * Runs one-key login: RichAuth opens the operator auth page, and each of its four callbacks
 * becomes one YYLoginCallback event. A non-empty token becomes a YYLoginData that also holds the
 * carrier and the operator type, which is read before the page opens. An empty token or an SDK
 * error goes to onFail with CODE_TOKEN_FAIL, and the back key with CODE_BACK.
 */
package com.prisalin.yyonekey.core;

import android.app.Activity;
import android.text.TextUtils;

import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.prisalin.yyonekey.event.YYLoginCallback;

/**
 * One-key login over the RichAuth operator SDK: opens the operator auth page and hands back the
 * tokens it yields.
 */
public class YYOneKey {

    /** The operator returned no token or an error. */
    public static final int CODE_TOKEN_FAIL = 1001;
    /** The user left the auth page with the back key. */
    public static final int CODE_BACK = 1002;

    /**
     * Created eagerly; the class holds no other state, so one shared instance serves every caller.
     */
    private static final YYOneKey INSTANCE = new YYOneKey();

    public static YYOneKey getInstance() {
        return INSTANCE;
    }

    /**
     * builder must not be null; the result of its build() sets up the auth page.
     */
    public void yyLogin(Activity activity, YYLoginCallback callback, UIConfigBuild.Builder builder) {
        // Read once before login starts and used later inside the token callback.
        String operatorType = RichAuth.getInstance().getOperatorType(activity);
        RichAuth.getInstance().login(activity, new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String token, String carrier) {
                if (TextUtils.isEmpty(token)) {
                    callback.onFail(CODE_TOKEN_FAIL, "token is empty");
                    return;
                }
                YYLoginData data = new YYLoginData();
                data.yyToken = token;
                // The single SDK token fills both token fields.
                data.opToken = token;
                data.carrier = carrier;
                // A null or empty operator type from the SDK is stored as "0".
                data.tpType = TextUtils.isEmpty(operatorType) ? "0" : operatorType;
                callback.onSuccess(data);
            }

            @Override
            public void onTokenFailureResult(String error) {
                callback.onFail(CODE_TOKEN_FAIL, error);
            }

            @Override
            public void onOtherLoginWayResult() {
                callback.onOtherWayClick();
            }

            @Override
            public void onBackPressedListener() {
                callback.onFail(CODE_BACK, "back pressed");
            }
        }, builder.build());
    }
}
