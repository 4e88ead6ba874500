// Stand-in for the RichAuth operator one-key login SDK: no operator gateway and no auth page. Pre-login and
// login answer failure unless a test sets a phone number token with setTestToken(...); answers come on the
// main looper. The operator type comes from the SIM operator code.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    private static final RichAuth INSTANCE = new RichAuth();
    private static volatile String testToken;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UIConfigBuild shownConfig;

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    /** Sets the token a login yields (null: pre-login and login fail). */
    public static void setTestToken(String token) {
        testToken = token;
    }

    /** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" unknown or no SIM. */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) return "0";
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008": return "1";
            case "46001": case "46006": case "46009": return "2";
            case "46003": case "46005": case "46011": return "3";
            default: return "0";
        }
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        final String token = testToken;
        main.post(() -> {
            if (token != null) callback.onPreLoginSuccess();
            else callback.onPreLoginFailure("one-key login not available");
        });
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        final String token = testToken;
        final String carrier = getOperatorType(activity);
        shownConfig = config;
        main.post(() -> {
            if (token != null) callback.onTokenSuccessResult(token, carrier);
            else callback.onTokenFailureResult("one-key login not available");
        });
    }

    /** The settings of the last login call while its page counts as open, else null. */
    public UIConfigBuild getShownConfig() {
        return shownConfig;
    }

    public void closeOauthPage() {
        shownConfig = null;
    }
}
